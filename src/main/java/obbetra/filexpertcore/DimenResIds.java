/*
 * Holds a fixed set of integer identifiers as constants with no behaviour; the values run
 * consecutively down the fields.
 */
package obbetra.filexpertcore;

public final class DimenResIds {
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int abc_max_action_buttons = 2131361794;
    public static final int cancel_button_image_alpha = 2131361795;
    /**
     * Assigned in the static block, so unlike the others it is not a compile-time constant and
     * callers read it at run time.
     */
    public static final int dialog_min_width_percentage;
    public static final int snackbar_text_max_lines = 2131361797;
    public static final int status_bar_notification_info_maxnum = 2131361798;
    public static final int sync_item_layout_weight_1 = 2131361799;
    public static final int sync_item_layout_weight_2 = 2131361800;

    static {
        // Fills the gap between the neighbouring values, keeping the sequence unbroken.
        dialog_min_width_percentage = 2131361796;
    }
}
