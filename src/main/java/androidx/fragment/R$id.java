package androidx.fragment;

/**
 * Defines public IDs for ViewTag resource IDs those are used by the Fragment library.
 */
public final class R$id {

    /**
     * Never instantiated; only holds static IDs.
     */
    private R$id() {
    }

    /**
     * Not final, so uses read the field rather than inline constants.
     */
    public static int fragment_container_view_tag = 2131230905;
    public static int special_effects_controller_view_tag = 2131231120;
    public static int visible_removing_fragment_view_tag = 2131231204;
}
