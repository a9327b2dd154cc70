/*
 * Maps string names to integer identifiers through public static int fields, so other code can
 * refer to a string by field name rather than by raw number. The class holds only values and has
 * no behaviour.
 */
package com.chad.library;

public final class R$string {

    /**
     * The private constructor blocks instances from outside the class, so the values can only be
     * reached through the static fields.
     */
    private R$string() {}

    /**
     * These fields are static but not final, so any code can reassign them at runtime. Because
     * they are not constant expressions, they cannot serve as switch case labels.
     */
    public static int abc_action_bar_home_description = 2131755008;
    public static int abc_action_bar_up_description = 2131755009;
    public static int abc_action_menu_overflow_description = 2131755010;
    public static int abc_action_mode_done = 2131755011;
    public static int abc_activity_chooser_view_see_all = 2131755012;
    public static int abc_activitychooserview_choose_application = 2131755013;
    public static int abc_capital_off = 2131755014;
    public static int abc_capital_on = 2131755015;
    public static int abc_menu_alt_shortcut_label = 2131755016;
    public static int abc_menu_ctrl_shortcut_label = 2131755017;
    public static int abc_menu_delete_shortcut_label = 2131755018;
    public static int abc_menu_enter_shortcut_label = 2131755019;
    public static int abc_menu_function_shortcut_label = 2131755020;
    public static int abc_menu_meta_shortcut_label = 2131755021;
    public static int abc_menu_shift_shortcut_label = 2131755022;
    public static int abc_menu_space_shortcut_label = 2131755023;
    public static int abc_menu_sym_shortcut_label = 2131755024;
    public static int abc_prepend_shortcut_label = 2131755025;
    public static int abc_search_hint = 2131755026;
    public static int abc_searchview_description_clear = 2131755027;
    public static int abc_searchview_description_query = 2131755028;
    public static int abc_searchview_description_search = 2131755029;
    public static int abc_searchview_description_submit = 2131755030;
    public static int abc_searchview_description_voice = 2131755031;
    public static int abc_shareactionprovider_share_with = 2131755032;
    public static int abc_shareactionprovider_share_with_application = 2131755033;
    public static int abc_toolbar_collapse_description = 2131755034;
    /**
     * These values do not continue directly from the group above, so callers should read each
     * field rather than derive one identifier from a neighbour's.
     */
    public static int brvah_load_complete = 2131755044;
    public static int brvah_load_end = 2131755045;
    public static int brvah_load_failed = 2131755046;
    public static int brvah_loading = 2131755047;
    public static int search_menu_title = 2131755240;
    public static int status_bar_notification_info_overflow = 2131755250;
}
