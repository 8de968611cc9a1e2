/*
 * TextView that shows one line of text and, when tapped, opens a modal ListPopupWindow anchored to
 * itself that lists the strings from setDataList. Picking an entry closes the popup and forwards
 * the click, with the popup's adapter view and position, to the listener from
 * setOnListItemClickListener. The displayed text is not changed here.
 */
package obbetra.filexpertcore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径选择框: 显示当前路径, 点击后弹出路径列表
 */
public class FeSpanner extends TextView implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Starts as an empty list, so a tap before setDataList opens nothing.
     */
    private List<String> dataList = new ArrayList<String>();
    private AdapterView.OnItemClickListener listItemClickListener;
    private ListPopupWindow popup;

    public FeSpanner(Context context) {
        super(context);
        init();
    }

    public FeSpanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeSpanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setOnClickListener(this);
    }

    public void setOnListItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    /**
     * 路径列表; 列表是共享的(调用者之后的修改在下次弹出时可见)
     */
    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    @Override
    public void onClick(View v) {
        // A null or empty list opens no popup.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // A new popup is built on each tap, so it shows the list's contents at that moment.
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, new ArrayList<String>(dataList)));
        popup.setOnItemClickListener(this);
        popup.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing the field after dismissing leaves no reference to a closed popup.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        if (listItemClickListener != null) {
            // position indexes the list as it was when the popup opened.
            listItemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
