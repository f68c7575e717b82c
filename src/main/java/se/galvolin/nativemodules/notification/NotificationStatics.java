package se.galvolin.nativemodules.notification;

/**
 * These are the intent extra keys shared by the scheduler and the receiver. The receiver reads
 * exactly the keys written here, so both sides must use these constants.
 */
public class NotificationStatics {

    public static final String INTENT_EXTRA_HEADER = "intentExtraHeader";
    public static final String INTENT_EXTRA_MESSAGE = "intentExtraMessage";
    public static final String INTENT_EXTRA_CHANNEL_ID = "intentExtraChannel";
    public static final String INTENT_EXTRA_TYPE = "intentCustomType";
    public static final String INTENT_EXTRA_REQUEST_CODE = "intentRequestCode";
    public static final String INTENT_EXTRA_SOUND_RESOURCE = "intentSoundResource";

    // Extras only used for setting up a standard notification
    public static final String INTENT_EXTRA_ICON_COLOR = "intentIconColor";
    /**
     * Read only by the standard builder.
     */
    public static final String INTENT_EXTRA_ICON_LARGE_RESOURCE = "intentIconLarge";

    // Extras only used for setting up a custom notification (Does not use Android's layout)
    public static final String INTENT_EXTRA_HEADER_COLOR = "intentHeaderColor";
    public static final String INTENT_EXTRA_MESSAGE_COLOR = "intentMessageColor";
    public static final String INTENT_EXTRA_CUSTOM_BACKGROUND_RESOURCE = "intentCustomBackground";
    /**
     * The expanded background is optional. A null or empty value leaves only the collapsed custom
     * view.
     */
    public static final String INTENT_EXTRA_CUSTOM_BACKGROUND_RESOURCE_EXPANDED = "intentCustomBackgroundExpanded";
}
