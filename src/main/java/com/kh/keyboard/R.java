package com.kh.keyboard;

public final class R {
  private R() {}

  public static final class anim {
    public static final int keyboard_anim_dismiss = 2130772042;

    public static final int keyboard_anim_start = 2130772043;

    private anim() {}
  }

  public static final class color {
    public static final int keyboard_black = 2131100027;

    public static final int keyboard_colorAccent = 2131100028;

    public static final int keyboard_colorPrimary = 2131100029;

    public static final int keyboard_colorPrimaryDark = 2131100030;

    public static final int keyboard_gray = 2131100031;

    public static final int keyboard_green = 2131100032;

    public static final int keyboard_keyTextColor = 2131100033;

    public static final int keyboard_red = 2131100034;

    public static final int keyboard_transparent = 2131100035;

    public static final int keyboard_white = 2131100036;

    private color() {}
  }

  public static final class dimen {
    public static final int keyboard_activity_horizontal_margin = 2131165894;

    public static final int keyboard_activity_vertical_margin = 2131165895;

    public static final int keyboard_horizontalGap = 2131165896;

    public static final int keyboard_key_height = 2131165897;

    public static final int keyboard_key_height_double = 2131165898;

    public static final int keyboard_verticalGap = 2131165899;

    private dimen() {}
  }

  public static final class drawable {
    public static final int icon_keyboard_capital_default = 2131231451;

    public static final int icon_keyboard_capital_selected = 2131231452;

    public static final int icon_shuzi_keyboard_del_default = 2131231468;

    public static final int icon_yingwen_fuhao_keyboard_del_default = 2131231483;

    public static final int keyboard_backspace = 2131231534;

    public static final int keyboard_delete = 2131231535;

    public static final int keyboard_done = 2131231536;

    public static final int keyboard_enlarge = 2131231537;

    public static final int keyboard_ic_dialog = 2131231538;

    public static final int keyboard_left = 2131231539;

    public static final int keyboard_number_selector_bg = 2131231540;

    public static final int keyboard_right = 2131231541;

    public static final int keyboard_search = 2131231542;

    public static final int keyboard_selector_bg = 2131231543;

    public static final int keyboard_selector_blue_bg = 2131231544;

    public static final int keyboard_shift = 2131231545;

    public static final int keyboard_space = 2131231546;

    public static final int keyboard_word_del_layerlist = 2131231547;

    public static final int keyboard_word_del_layerlist2 = 2131231548;

    public static final int keyboard_word_shift_layerlist = 2131231549;

    public static final int keyboard_word_shift_layerlist_da = 2131231550;

    private drawable() {}
  }

  public static final class id {
    public static final int keyboard_back_hide = 2131297509;

    public static final int keyboard_finish = 2131297511;

    public static final int keyboard_header = 2131297512;

    public static final int keyboard_layer = 2131297514;

    public static final int keyboard_view = 2131297516;

    public static final int keyboard_view_2 = 2131297517;

    public static final int rl_key = 2131298223;

    private id() {}
  }

  public static final class layout {
    public static final int keyboard_key_board_popu = 2131493386;

    public static final int keyboard_key_preview_layout = 2131493387;

    public static final int keyboard_number_key_preview_layout = 2131493388;

    private layout() {}
  }

  public static final class string {
    public static final int keyboard_app_name = 2131820845;

    public static final int keyboard_key1 = 2131820846;

    public static final int keyboard_key2 = 2131820847;

    public static final int keyboard_key3 = 2131820848;

    public static final int keyboard_key4 = 2131820849;

    public static final int keyboard_key5 = 2131820850;

    public static final int keyboard_password = 2131820851;

    public static final int keyboard_username = 2131820852;

    private string() {}
  }

  public static final class style {
    public static final int keyboard_popupAnimation = 2131886997;

    private style() {}
  }

  public static final class xml {
    public static final int keyboard_numbers = 2132017156;

    public static final int keyboard_symbol = 2132017157;

    public static final int keyboard_word = 2132017158;

    private xml() {}
  }
}
