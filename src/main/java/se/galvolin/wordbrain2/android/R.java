package se.galvolin.wordbrain2.android;

public final class R {
  private R() {}

  public static final class color {

    public static final int colorAccent = 0x7f060049;

    private color() {}
  }

  public static final class drawable {

    public static final int app_icon = 0x7f080062;

    public static final int notification_icon = 0x7f080213;

    public static final int notification_icon1 = 0x7f080214;

    private drawable() {}
  }
}
