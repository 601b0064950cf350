package com.xy.callshow.streamer;

/**
 * Holds the mipmap resource IDs that the Android build tools generate from the app's mipmap
 * folders. Every field is a compile-time constant, so callers get the number copied into their own
 * bytecode. Rebuilding the resources can renumber these fields, so any class that uses them must
 * be recompiled with this one. Changing a value here by hand does not change the packaged resource
 * table, so a lookup would then miss or load a different image.
 */
public final class R$mipmap {
  /**
   * Each ID packs three parts as 0xPPTTEEEE: package 0x7f for the app itself, type 0x0d for
   * mipmap, and a running entry index. This first entry has index 0x0000 and trans_logo ends at
   * 0x014d, so there are 334 entries in all.
   */
  public static final int bg_buttom = 0x7f0d0000;

  /**
   * A lookup by name through Resources.getIdentifier with type "mipmap" must use these exact
   * spellings. The name, not the number, is what stays fixed across builds.
   */
  public static final int bg_main_top = 0x7f0d0001;

  public static final int bg_net_top = 0x7f0d0002;

  public static final int count_delete = 0x7f0d0003;

  public static final int finish_bdcs = 0x7f0d0004;

  public static final int finish_cjsd = 0x7f0d0005;

  public static final int finish_finish = 0x7f0d0006;

  public static final int finish_sdql = 0x7f0d0007;

  public static final int finish_sjjw = 0x7f0d0008;

  public static final int finish_wljs = 0x7f0d0009;

  public static final int ic_phone_call_set = 0x7f0d000a;

  public static final int ic_protect = 0x7f0d000b;

  public static final int ic_set_protect = 0x7f0d000c;

  public static final int icon_account_top = 0x7f0d000d;

  public static final int icon_account_view = 0x7f0d000e;

  public static final int icon_add = 0x7f0d000f;

  public static final int icon_add_diary = 0x7f0d0010;

  public static final int icon_arrow_down = 0x7f0d0011;

  public static final int icon_arrow_up = 0x7f0d0012;

  public static final int icon_back = 0x7f0d0013;

  public static final int icon_back_black = 0x7f0d0014;

  /**
   * icon_back_white (0x7f0d0015) and iv_back_white (0x7f0d010a) are separate entries. A shared
   * suffix never means a shared ID.
   */
  public static final int icon_back_white = 0x7f0d0015;

  /**
   * Entries are numbered in sorted name order, not by meaning. icon_banner1 to icon_banner3 are
   * consecutive (0x16, 0x17, 0x18) only while no other name sorts between them, so pick each by
   * field rather than by adding to icon_banner1.
   */
  public static final int icon_banner1 = 0x7f0d0016;

  public static final int icon_banner2 = 0x7f0d0017;

  public static final int icon_banner3 = 0x7f0d0018;

  public static final int icon_bbgx = 0x7f0d0019;

  public static final int icon_bg = 0x7f0d001a;

  public static final int icon_bg_1 = 0x7f0d001b;

  public static final int icon_bg_2 = 0x7f0d001c;

  public static final int icon_bg_3 = 0x7f0d001d;

  public static final int icon_bg_4 = 0x7f0d001e;

  public static final int icon_bg_5 = 0x7f0d001f;

  public static final int icon_bg_6 = 0x7f0d0020;

  public static final int icon_bg_selected = 0x7f0d0021;

  public static final int icon_bill_bg = 0x7f0d0022;

  public static final int icon_bz = 0x7f0d0023;

  public static final int icon_call = 0x7f0d0024;

  public static final int icon_call_selected = 0x7f0d0025;

  public static final int icon_cjwt = 0x7f0d0026;

  public static final int icon_classify = 0x7f0d0027;

  public static final int icon_common_a = 0x7f0d0028;

  public static final int icon_common_q = 0x7f0d0029;

  public static final int icon_cool = 0x7f0d002a;

  /**
   * Pairs such as icon_cp and icon_cp_selected sit next to each other only because the suffix
   * sorts right after the bare name. Code that switches a checked state must still name both
   * fields.
   */
  public static final int icon_cp = 0x7f0d002b;

  public static final int icon_cp_selected = 0x7f0d002c;

  public static final int icon_create = 0x7f0d002d;

  public static final int icon_create_empty = 0x7f0d002e;

  public static final int icon_create_selected = 0x7f0d002f;

  public static final int icon_cw = 0x7f0d0030;

  public static final int icon_cw_selected = 0x7f0d0031;

  public static final int icon_cy = 0x7f0d0032;

  public static final int icon_cy_selected = 0x7f0d0033;

  public static final int icon_default_pic = 0x7f0d0034;

  public static final int icon_delete2 = 0x7f0d0035;

  public static final int icon_delete_user = 0x7f0d0036;

  public static final int icon_diary_bg_one = 0x7f0d0037;

  public static final int icon_diary_cal = 0x7f0d0038;

  public static final int icon_diary_default = 0x7f0d0039;

  public static final int icon_diary_delete = 0x7f0d003a;

  public static final int icon_diary_edit = 0x7f0d003b;

  public static final int icon_diary_save = 0x7f0d003c;

  public static final int icon_diary_selected = 0x7f0d003d;

  public static final int icon_diary_top_bg = 0x7f0d003e;

  public static final int icon_diary_unselected = 0x7f0d003f;

  public static final int icon_diary_write_bg = 0x7f0d0040;

  public static final int icon_display_incoming_call_video = 0x7f0d0041;

  public static final int icon_download = 0x7f0d0042;

  public static final int icon_edit = 0x7f0d0043;

  public static final int icon_empty = 0x7f0d0044;

  public static final int icon_enter_right = 0x7f0d0045;

  public static final int icon_expend_ljselected = 0x7f0d0046;

  public static final int icon_expend_qt = 0x7f0d0047;

  public static final int icon_expend_qt_selected = 0x7f0d0048;

  /**
   * Sorting is by character, not by number, so icon_feel_10, _11 and _12 fall between icon_feel_1
   * and icon_feel_2. icon_feel_1 + 1 is 0x7f0d004a, which is icon_feel_10, while icon_feel_2 is
   * 0x7f0d004d. A table mapping a mood index to an icon has to list the fields one by one.
   */
  public static final int icon_feel_1 = 0x7f0d0049;

  public static final int icon_feel_10 = 0x7f0d004a;

  public static final int icon_feel_11 = 0x7f0d004b;

  public static final int icon_feel_12 = 0x7f0d004c;

  public static final int icon_feel_2 = 0x7f0d004d;

  public static final int icon_feel_3 = 0x7f0d004e;

  public static final int icon_feel_4 = 0x7f0d004f;

  public static final int icon_feel_5 = 0x7f0d0050;

  public static final int icon_feel_6 = 0x7f0d0051;

  public static final int icon_feel_7 = 0x7f0d0052;

  public static final int icon_feel_8 = 0x7f0d0053;

  public static final int icon_feel_9 = 0x7f0d0054;

  /**
   * icon_feel_default sorts after all twelve numbered feel icons, so it sits at 0x7f0d0055,
   * outside their 0x49 to 0x54 span.
   */
  public static final int icon_feel_default = 0x7f0d0055;

  public static final int icon_fs = 0x7f0d0056;

  public static final int icon_fs_selected = 0x7f0d0057;

  public static final int icon_gw = 0x7f0d0058;

  public static final int icon_gw_selected = 0x7f0d0059;

  public static final int icon_gy_user = 0x7f0d005a;

  public static final int icon_gz = 0x7f0d005b;

  public static final int icon_gz_selected = 0x7f0d005c;

  public static final int icon_history = 0x7f0d005d;

  public static final int icon_home = 0x7f0d005e;

  public static final int icon_home_account = 0x7f0d005f;

  public static final int icon_home_diary = 0x7f0d0060;

  public static final int icon_home_jsq = 0x7f0d0061;

  public static final int icon_home_local_video = 0x7f0d0062;

  public static final int icon_home_mul = 0x7f0d0063;

  public static final int icon_home_ring = 0x7f0d0064;

  public static final int icon_home_selected = 0x7f0d0065;

  public static final int icon_home_set = 0x7f0d0066;

  public static final int icon_home_video = 0x7f0d0067;

  public static final int icon_hot = 0x7f0d0068;

  public static final int icon_hz = 0x7f0d0069;

  public static final int icon_hz_selected = 0x7f0d006a;

  public static final int icon_income_lj_selected = 0x7f0d006b;

  public static final int icon_income_qt = 0x7f0d006c;

  public static final int icon_income_qt_selected = 0x7f0d006d;

  public static final int icon_jianz = 0x7f0d006e;

  public static final int icon_jianz_selected = 0x7f0d006f;

  public static final int icon_jj = 0x7f0d0070;

  public static final int icon_jj_selected = 0x7f0d0071;

  public static final int icon_js = 0x7f0d0072;

  public static final int icon_js_selector = 0x7f0d0073;

  public static final int icon_jt = 0x7f0d0074;

  public static final int icon_jt_selected = 0x7f0d0075;

  public static final int icon_jz_selected = 0x7f0d0076;

  public static final int icon_jz_unselected = 0x7f0d0077;

  public static final int icon_kd = 0x7f0d0078;

  public static final int icon_kd_selected = 0x7f0d0079;

  public static final int icon_lc = 0x7f0d007a;

  public static final int icon_lc_selected = 0x7f0d007b;

  public static final int icon_left = 0x7f0d007c;

  public static final int icon_like = 0x7f0d007d;

  public static final int icon_like2 = 0x7f0d007e;

  public static final int icon_like2_s = 0x7f0d007f;

  public static final int icon_like_dui = 0x7f0d0080;

  public static final int icon_like_s = 0x7f0d0081;

  public static final int icon_lj = 0x7f0d0082;

  public static final int icon_login_check_no = 0x7f0d0083;

  public static final int icon_login_check_yes = 0x7f0d0084;

  public static final int icon_logo = 0x7f0d0085;

  public static final int icon_ls = 0x7f0d0086;

  public static final int icon_ls_selected = 0x7f0d0087;

  public static final int icon_lw = 0x7f0d0088;

  public static final int icon_lw_selected = 0x7f0d0089;

  public static final int icon_lx = 0x7f0d008a;

  public static final int icon_lx_selected = 0x7f0d008b;

  public static final int icon_lx_service = 0x7f0d008c;

  public static final int icon_lxkf = 0x7f0d008d;

  public static final int icon_market_bg = 0x7f0d008e;

  public static final int icon_mine = 0x7f0d008f;

  public static final int icon_mine_detailed = 0x7f0d0090;

  public static final int icon_mine_sdk = 0x7f0d0091;

  public static final int icon_mine_selected = 0x7f0d0092;

  public static final int icon_mine_top_bg = 0x7f0d0093;

  public static final int icon_ml_number = 0x7f0d0094;

  public static final int icon_ml_phonenumber = 0x7f0d0095;

  public static final int icon_ml_rignt_enter = 0x7f0d0096;

  public static final int icon_ml_ring = 0x7f0d0097;

  public static final int icon_ml_start = 0x7f0d0098;

  public static final int icon_ml_style = 0x7f0d0099;

  public static final int icon_ml_zd = 0x7f0d009a;

  public static final int icon_modify_incoming_call_ring = 0x7f0d009b;

  public static final int icon_month = 0x7f0d009c;

  public static final int icon_month_no_bill = 0x7f0d009d;

  public static final int icon_mr = 0x7f0d009e;

  public static final int icon_mr_selected = 0x7f0d009f;

  public static final int icon_mul_top = 0x7f0d00a0;

  public static final int icon_my_show = 0x7f0d00a1;

  public static final int icon_netspeed_delete = 0x7f0d00a2;

  public static final int icon_netspeed_ph = 0x7f0d00a3;

  public static final int icon_netspped_modle = 0x7f0d00a4;

  public static final int icon_netspped_name = 0x7f0d00a5;

  public static final int icon_new = 0x7f0d00a6;

  public static final int icon_permiss_set = 0x7f0d00a7;

  public static final int icon_phone_call_close = 0x7f0d00a8;

  public static final int icon_pic_mc = 0x7f0d00a9;

  public static final int icon_play_pause = 0x7f0d00aa;

  public static final int icon_pro_a = 0x7f0d00ab;

  public static final int icon_pro_b = 0x7f0d00ac;

  public static final int icon_pro_c = 0x7f0d00ad;

  public static final int icon_pro_d = 0x7f0d00ae;

  public static final int icon_pro_e = 0x7f0d00af;

  public static final int icon_pro_push = 0x7f0d00b0;

  public static final int icon_push_switch = 0x7f0d00b1;

  public static final int icon_qc = 0x7f0d00b2;

  public static final int icon_qc_selected = 0x7f0d00b3;

  public static final int icon_qcgc = 0x7f0d00b4;

  public static final int icon_qy = 0x7f0d00b5;

  public static final int icon_qy_selected = 0x7f0d00b6;

  public static final int icon_read_incoming_call_notifications = 0x7f0d00b7;

  public static final int icon_replace_incoming_call_interface = 0x7f0d00b8;

  public static final int icon_right = 0x7f0d00b9;

  public static final int icon_right_small = 0x7f0d00ba;

  public static final int icon_running_keep_call_normally = 0x7f0d00bb;

  public static final int icon_ry = 0x7f0d00bc;

  public static final int icon_ry_selected = 0x7f0d00bd;

  public static final int icon_sc = 0x7f0d00be;

  public static final int icon_sc_selected = 0x7f0d00bf;

  public static final int icon_set_cl = 0x7f0d00c0;

  public static final int icon_set_ring = 0x7f0d00c1;

  public static final int icon_set_show = 0x7f0d00c2;

  public static final int icon_setting = 0x7f0d00c3;

  public static final int icon_sg = 0x7f0d00c4;

  public static final int icon_sg_selected = 0x7f0d00c5;

  public static final int icon_shoe_comment_dimens_close = 0x7f0d00c6;

  public static final int icon_shuj = 0x7f0d00c7;

  public static final int icon_shuj_selected = 0x7f0d00c8;

  public static final int icon_sj = 0x7f0d00c9;

  public static final int icon_sj_selected = 0x7f0d00ca;

  public static final int icon_sm = 0x7f0d00cb;

  public static final int icon_sm_selected = 0x7f0d00cc;

  public static final int icon_speed = 0x7f0d00cd;

  public static final int icon_speed_selected = 0x7f0d00ce;

  /**
   * The small styles 1 to 4 run from 0xcf to 0xd2 and the big ones from 0xd3 to 0xd6, four apart.
   * That spacing holds only because both sets use single digits and sort next to each other. A
   * fifth style would shift it.
   */
  public static final int icon_style_1 = 0x7f0d00cf;

  public static final int icon_style_2 = 0x7f0d00d0;

  public static final int icon_style_3 = 0x7f0d00d1;

  public static final int icon_style_4 = 0x7f0d00d2;

  public static final int icon_style_big_1 = 0x7f0d00d3;

  public static final int icon_style_big_2 = 0x7f0d00d4;

  public static final int icon_style_big_3 = 0x7f0d00d5;

  public static final int icon_style_big_4 = 0x7f0d00d6;

  public static final int icon_ts = 0x7f0d00d7;

  public static final int icon_tx = 0x7f0d00d8;

  public static final int icon_tx_selected = 0x7f0d00d9;

  public static final int icon_user = 0x7f0d00da;

  public static final int icon_user_2 = 0x7f0d00db;

  public static final int icon_user_ldx = 0x7f0d00dc;

  public static final int icon_user_sz = 0x7f0d00dd;

  public static final int icon_user_szldx = 0x7f0d00de;

  public static final int icon_user_userxy = 0x7f0d00df;

  public static final int icon_video_play = 0x7f0d00e0;

  public static final int icon_voice_song = 0x7f0d00e1;

  /**
   * The weather icons follow the same pattern as the feel icons. icon_weather_10 (0x7f0d00e3)
   * directly follows icon_weather_1 (0x7f0d00e2), and icon_weather_2 comes only at 0x7f0d00e6.
   * icon_weather_default ends the run at 0x7f0d00ee.
   */
  public static final int icon_weather_1 = 0x7f0d00e2;

  public static final int icon_weather_10 = 0x7f0d00e3;

  public static final int icon_weather_11 = 0x7f0d00e4;

  public static final int icon_weather_12 = 0x7f0d00e5;

  public static final int icon_weather_2 = 0x7f0d00e6;

  public static final int icon_weather_3 = 0x7f0d00e7;

  public static final int icon_weather_4 = 0x7f0d00e8;

  public static final int icon_weather_5 = 0x7f0d00e9;

  public static final int icon_weather_6 = 0x7f0d00ea;

  public static final int icon_weather_7 = 0x7f0d00eb;

  public static final int icon_weather_8 = 0x7f0d00ec;

  public static final int icon_weather_9 = 0x7f0d00ed;

  public static final int icon_weather_default = 0x7f0d00ee;

  public static final int icon_wtfk = 0x7f0d00ef;

  public static final int icon_wx = 0x7f0d00f0;

  public static final int icon_wx_selected = 0x7f0d00f1;

  public static final int icon_x_close = 0x7f0d00f2;

  public static final int icon_xx = 0x7f0d00f3;

  public static final int icon_xx_selected = 0x7f0d00f4;

  public static final int icon_xz_tab = 0x7f0d00f5;

  public static final int icon_yd = 0x7f0d00f6;

  public static final int icon_yd_selected = 0x7f0d00f7;

  public static final int icon_yi = 0x7f0d00f8;

  public static final int icon_yil = 0x7f0d00f9;

  public static final int icon_yil_selected = 0x7f0d00fa;

  public static final int icon_yj = 0x7f0d00fb;

  public static final int icon_yj_selected = 0x7f0d00fc;

  public static final int icon_yjfk = 0x7f0d00fd;

  public static final int icon_yl = 0x7f0d00fe;

  public static final int icon_yl_selected = 0x7f0d00ff;

  public static final int icon_ys = 0x7f0d0100;

  public static final int icon_zb = 0x7f0d0101;

  public static final int icon_zb_selected = 0x7f0d0102;

  public static final int icon_zf = 0x7f0d0103;

  public static final int icon_zf_selected = 0x7f0d0104;

  public static final int im_tab_bottom = 0x7f0d0105;

  public static final int img_mnld_top_bg = 0x7f0d0106;

  public static final int iv_accept_call = 0x7f0d0107;

  public static final int iv_angle = 0x7f0d0108;

  public static final int iv_arrow_right = 0x7f0d0109;

  public static final int iv_back_white = 0x7f0d010a;

  public static final int iv_black_fock = 0x7f0d010b;

  public static final int iv_bz_zz = 0x7f0d010c;

  public static final int iv_call_add = 0x7f0d010d;

  public static final int iv_call_bh = 0x7f0d010e;

  public static final int iv_call_keep = 0x7f0d010f;

  public static final int iv_call_selected = 0x7f0d0110;

  public static final int iv_cancel_voice = 0x7f0d0111;

  public static final int iv_check_no = 0x7f0d0112;

  public static final int iv_close = 0x7f0d0113;

  public static final int iv_close_im = 0x7f0d0114;

  public static final int iv_close_white_x = 0x7f0d0115;

  public static final int iv_close_ysq = 0x7f0d0116;

  public static final int iv_current_call = 0x7f0d0117;

  public static final int iv_dc = 0x7f0d0118;

  public static final int iv_dc_selected = 0x7f0d0119;

  public static final int iv_dot_select = 0x7f0d011a;

  public static final int iv_dot_unselect = 0x7f0d011b;

  public static final int iv_down = 0x7f0d011c;

  public static final int iv_download_white = 0x7f0d011d;

  public static final int iv_dui_n = 0x7f0d011e;

  public static final int iv_dui_s = 0x7f0d011f;

  public static final int iv_fdj = 0x7f0d0120;

  public static final int iv_lxkf_qq = 0x7f0d0121;

  public static final int iv_no_network = 0x7f0d0122;

  public static final int iv_no_video = 0x7f0d0123;

  public static final int iv_no_voice = 0x7f0d0124;

  public static final int iv_open_ysq = 0x7f0d0125;

  public static final int iv_push_n = 0x7f0d0126;

  public static final int iv_push_s = 0x7f0d0127;

  public static final int iv_refuse_call = 0x7f0d0128;

  public static final int iv_ring_a = 0x7f0d0129;

  public static final int iv_ring_cl = 0x7f0d012a;

  public static final int iv_ring_close = 0x7f0d012b;

  public static final int iv_ring_fail = 0x7f0d012c;

  public static final int iv_ring_ls = 0x7f0d012d;

  public static final int iv_ring_qk = 0x7f0d012e;

  public static final int iv_ring_success = 0x7f0d012f;

  public static final int iv_ring_zz = 0x7f0d0130;

  public static final int iv_science_guide1 = 0x7f0d0131;

  public static final int iv_science_guide11 = 0x7f0d0132;

  public static final int iv_set_permission = 0x7f0d0133;

  public static final int iv_sms = 0x7f0d0134;

  public static final int iv_splash = 0x7f0d0135;

  public static final int iv_splash_bottom = 0x7f0d0136;

  public static final int iv_switch_n = 0x7f0d0137;

  public static final int iv_switch_no = 0x7f0d0138;

  public static final int iv_switch_s = 0x7f0d0139;

  public static final int iv_switch_yes = 0x7f0d013a;

  public static final int iv_sz_close = 0x7f0d013b;

  public static final int iv_time_n = 0x7f0d013c;

  public static final int iv_time_s = 0x7f0d013d;

  public static final int iv_video_download = 0x7f0d013e;

  public static final int iv_video_zz = 0x7f0d013f;

  public static final int iv_voice = 0x7f0d0140;

  public static final int iv_voice_close = 0x7f0d0141;

  public static final int left_scroll = 0x7f0d0142;

  public static final int netspeed_bg = 0x7f0d0143;

  public static final int netspeed_history_empty = 0x7f0d0144;

  public static final int qq_rb_choose = 0x7f0d0145;

  public static final int qq_rb_no_choose = 0x7f0d0146;

  public static final int right_scroll = 0x7f0d0147;

  public static final int schedule_icon_down = 0x7f0d0148;

  public static final int schedule_icon_up = 0x7f0d0149;

  /**
   * select_no and select_yes are adjacent (0x14a, 0x14b) only because "no" sorts before "yes".
   * Code mapping a boolean to one of them should name the field rather than add one.
   */
  public static final int select_no = 0x7f0d014a;

  public static final int select_yes = 0x7f0d014b;

  public static final int trans_bro = 0x7f0d014c;

  /**
   * trans_logo has the highest index, 0x014d. Adding an image whose name sorts before it pushes
   * this ID and every later one up by one.
   */
  public static final int trans_logo = 0x7f0d014d;
}
