// Stand-in for the Android support library's ActionBarActivity (not served by any registry), on the framework Activity.
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
