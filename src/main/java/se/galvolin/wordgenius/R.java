package se.galvolin.wordgenius;

public final class R {
  private R() {}

  public static final class dimen {

    public static final int activity_horizontal_margin = 0x7f070052;

    public static final int activity_vertical_margin = 0x7f070053;

    private dimen() {}
  }

  public static final class layout {

    public static final int activity_word_genius = 0x7f0d001c;

    private layout() {}
  }

  public static final class string {

    public static final int action_settings = 0x7f120021;

    public static final int app_name = 0x7f120023;

    public static final int hello_world = 0x7f1200b7;

    private string() {}
  }
}
