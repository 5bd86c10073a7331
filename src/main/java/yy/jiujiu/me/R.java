package yy.jiujiu.me;

public final class R {
    private R() {}

    public static final class anim {
        public static int rotate_cover = 0x7f01002e;

        private anim() {}
    }

    public static final class color {
        // Background Colors - 背景色系
        public static int background = 0x7f060020;           // 主背景色
        public static int background_elevated = 0x7f060021;  // 提升背景色
        public static int surface = 0x7f060326;               // 表面色
        public static int surface_variant = 0x7f060327;       // 表面变体色
        public static int card_background = 0x7f060032;      // 卡片背景
        public static int card_shadow = 0x7f060033;          // 卡片阴影

        // Gradient Colors - 渐变色系
        public static int gradient_start = 0x7f060076;       // 渐变起始色
        public static int gradient_center = 0x7f060074;      // 渐变中心色
        public static int gradient_end = 0x7f060075;         // 渐变结束色
        
        // Text Colors - 文字色系
        public static int text_primary = 0x7f060333;         // 主要文字
        public static int text_secondary = 0x7f060334;       // 次要文字
        public static int text_hint = 0x7f060331;            // 提示文字
        public static int text_on_primary = 0x7f060332;      // 主色上的文字
        
        // Accent Colors - 强调色系
        public static int accent = 0x7f060019;               // 强调色
        public static int accent_light = 0x7f06001b;         // 强调色浅色
        public static int accent_dark = 0x7f06001a;          // 强调色深色
        
        // Primary Colors - 主色系
        public static int primary = 0x7f060307;              // 主色
        public static int primary_container = 0x7f060308;    // 主色容器
        public static int primary_dark = 0x7f060309;         // 主色深色
        public static int primary_light = 0x7f06030c;        // 主色浅色
        
        // Secondary Colors - 辅助色系
        public static int secondary = 0x7f06031c;            // 辅助色
        public static int secondary_light = 0x7f06031e;      // 辅助色浅色
        public static int secondary_dark = 0x7f06031d;       // 辅助色深色
        
        // Status Colors - 状态色系
        public static int success = 0x7f060325;              // 成功
        public static int warning = 0x7f060337;              // 警告
        public static int error = 0x7f060066;                // 错误
        public static int info = 0x7f060079;                 // 信息

        // Input Colors - 输入框颜色
        public static int input_background = 0x7f06007a;      // 输入框背景
        public static int input_stroke = 0x7f06007b;          // 输入框边框
        public static int input_stroke_focused = 0x7f06007c;  // 输入框聚焦边框
        
        // Other Colors - 其他颜色
        public static int divider = 0x7f060065;              // 分隔线
        public static int ripple = 0x7f060318;               // 涟漪效果
        public static int nav_unselected = 0x7f0602fc;       // 导航未选中
        public static int nav_selected = 0x7f0602fa;         // 导航选中
        public static int nav_selector = 0x7f0602fb;         // 导航选择器
        public static int bottom_nav_color = 0x7f060027;    // 底部导航颜色
        
        // Basic Colors - 基础颜色
        public static int black = 0x7f060026;                // 黑色
        public static int white = 0x7f060338;                 // 白色
        public static int purple_200 = 0x7f060315;
        public static int purple_500 = 0x7f060316;
        public static int purple_700 = 0x7f060317;
        public static int teal_200 = 0x7f06032f;
        public static int teal_700 = 0x7f060330;
        
        // Favorite Color - 收藏颜色
        public static int favorite = 0x7f060071;             // 收藏
        
        // Player Colors - 播放器相关颜色
        public static int player_background = 0x7f060303;              // 播放器背景
        public static int player_background_secondary = 0x7f060304;    // 播放器背景次色
        public static int player_text = 0x7f060305;                    // 播放器文字
        public static int player_text_secondary = 0x7f060306;          // 播放器次要文字
        public static int lyric_highlight = 0x7f06007d;                // 歌词高亮
        public static int lyric_normal = 0x7f06007e;                   // 歌词普通
        public static int seek_bar_progress = 0x7f060324;              // 进度条进度色
        public static int seek_bar_background = 0x7f060323;            // 进度条背景色
        
        // Mine Page Colors - 我的页面颜色
        public static int mine_bg_start = 0x7f0602bd;      // 我的页面背景起始色
        public static int mine_bg_center = 0x7f0602bb;     // 我的页面背景中心色
        public static int mine_bg_end = 0x7f0602bc;        // 我的页面背景结束色
        public static int mine_accent_purple = 0x7f0602b9; // 强调紫色
        public static int mine_accent_red = 0x7f0602ba;     // 强调红色
        public static int mine_accent_blue = 0x7f0602b7;   // 强调蓝色
        public static int mine_accent_pink = 0x7f0602b8;    // 强调粉色
        public static int mine_text_white = 0x7f0602c2;     // 白色文字
        public static int mine_text_secondary = 0x7f0602c1; // 次要文字
        public static int mine_text_hint = 0x7f0602c0;      // 提示文字
        public static int mine_card_bg = 0x7f0602be;        // 卡片背景
        public static int mine_card_border = 0x7f0602bf;    // 卡片边框

        private color() {}
    }

    public static final class dimen {
        // Bottom Navigation dimensions
        public static int design_bottom_navigation_active_text_size = 0x7f070061;
        public static int design_bottom_navigation_margin = 0x7f070068;
        public static int design_bottom_navigation_text_size = 0x7f07006a;

        private dimen() {}
    }

    public static final class drawable {
        public static int bg = 0x7f08007a;
        public static int bg_accent_bar_purple = 0x7f08007b;
        public static int bg_accent_bar_red = 0x7f08007c;
        public static int bg_badge_kugou = 0x7f08007d;
        public static int bg_badge_kuwo = 0x7f08007e;
        public static int bg_badge_netease = 0x7f08007f;
        public static int bg_badge_qq = 0x7f080080;
        public static int bg_badge_server = 0x7f080081;
        public static int bg_bfxh = 0x7f080082;
        // Button Backgrounds - 按钮背景
        public static int bg_btn_action = 0x7f080083;           // 操作按钮背景
        public static int bg_btn_circle_glass = 0x7f080084;    // 圆形毛玻璃按钮
        public static int bg_btn_control = 0x7f080085;          // 控制按钮背景
        public static int bg_btn_play = 0x7f080086;             // 播放按钮背景
        public static int bg_btn_primary = 0x7f080087;          // 主要按钮背景
        public static int bg_btn_secondary = 0x7f080088;        // 次要按钮背景

        public static int bg_control_panel = 0x7f080089;

        public static int bg_countdown = 0x7f08008a;
        // Dialog Backgrounds - 对话框背景
        public static int bg_dialog_bottom_sheet = 0x7f08008b; // 底部弹窗
        public static int bg_dialog_dark = 0x7f08008c;         // 深色对话框

        public static int bg_disc_glow = 0x7f08008d;
        public static int bg_disc_hole = 0x7f08008e;
        public static int bg_disc_outer = 0x7f08008f;

        public static int bg_dot_playing = 0x7f080090;
        public static int bg_empty_note_circle = 0x7f080091;

        public static int bg_floating_glow = 0x7f080092;
        public static int bg_floating_play_btn = 0x7f080093;
        // Floating Player Backgrounds - 悬浮播放器背景
        public static int bg_floating_player = 0x7f080094;     // 悬浮播放器背景
        public static int bg_floating_progress = 0x7f080095;   // 悬浮进度条

        public static int bg_home_gradient = 0x7f080096;

        // Icon Backgrounds - 图标背景
        public static int bg_icon_blue = 0x7f080097;
        public static int bg_icon_pink = 0x7f080098;
        public static int bg_icon_purple = 0x7f080099;
        public static int bg_icon_red = 0x7f08009a;

        public static int bg_logout_button = 0x7f08009b;
        public static int bg_lyric_preview = 0x7f08009c;
        public static int bg_mine_card = 0x7f08009d;

        // Mine Page Backgrounds - 我的页面背景
        public static int bg_mine_gradient = 0x7f08009e;
        public static int bg_mine_menu_item = 0x7f08009f;

        // Music List Item Backgrounds - 音乐列表项背景
        public static int bg_music_item = 0x7f0800a0;          // 音乐列表项
        public static int bg_music_item_premium = 0x7f0800a1;  // 高级音乐列表项

        public static int bg_noti_btn_circle = 0x7f0800a2;
        public static int bg_noti_btn_play = 0x7f0800a3;
        public static int bg_noti_default = 0x7f0800a4;
        public static int bg_noti_scrim = 0x7f0800a5;

        // Play Button Backgrounds - 播放按钮背景
        public static int bg_play_button = 0x7f0800a6;         // 播放按钮
        public static int bg_player_gradient = 0x7f0800a7;
        public static int bg_player_overlay = 0x7f0800a8;
        public static int bg_progress_bar = 0x7f0800a9;
        public static int bg_rank_bronze = 0x7f0800aa;
        public static int bg_rank_gold = 0x7f0800ab;
        public static int bg_rank_silver = 0x7f0800ac;
        public static int bg_rank_top = 0x7f0800ad;
        public static int bg_recommend_card = 0x7f0800ae;
        public static int bg_recommend_gradient = 0x7f0800af;

        // Search & Input Backgrounds - 搜索和输入框背景
        public static int bg_search_bar_home = 0x7f0800b0;
        public static int bg_search_btn = 0x7f0800b1;
        public static int bg_search_dark = 0x7f0800b2;         // 深色搜索框
        public static int bg_search_input = 0x7f0800b3;        // 搜索输入框

        public static int bg_seek_bar = 0x7f0800b4;
        public static int bg_seek_thumb = 0x7f0800b5;
        public static int bg_toolbar_gradient = 0x7f0800b6;
        public static int bg_vinyl_record = 0x7f0800b7;
        public static int danquxunhuanbf = 0x7f0800c0;
        public static int ic_arrow_back = 0x7f080131;
        public static int ic_chevron_right = 0x7f080139;
        public static int ic_close = 0x7f08013c;
        public static int ic_favorite = 0x7f08013d;
        public static int ic_favorite_border = 0x7f08013e;
        public static int ic_history = 0x7f08013f;
        public static int ic_home = 0x7f080140;
        public static int ic_launcher_background = 0x7f080142;
        public static int ic_launcher_foreground = 0x7f080143;
        public static int ic_more_vert = 0x7f080147;
        public static int ic_music_note = 0x7f08014c;
        public static int ic_noti_close = 0x7f08014d;
        public static int ic_noti_favorite = 0x7f08014e;
        public static int ic_noti_favorite_filled = 0x7f08014f;
        public static int ic_noti_music = 0x7f080150;
        public static int ic_noti_next = 0x7f080151;
        public static int ic_noti_pause = 0x7f080152;
        public static int ic_noti_play = 0x7f080153;
        public static int ic_noti_prev = 0x7f080154;
        public static int ic_pause = 0x7f080155;
        public static int ic_person = 0x7f080156;
        public static int ic_play = 0x7f080157;
        public static int ic_playlist = 0x7f080158;
        public static int ic_repeat_one = 0x7f080159;
        public static int ic_search = 0x7f08015a;
        public static int ic_settings = 0x7f08015c;
        public static int ic_skip_next = 0x7f08015d;
        public static int ic_skip_previous = 0x7f08015e;
        public static int ic_trophy = 0x7f08015f;
        public static int icon = 0x7f080160;
        public static int iconb = 0x7f080161;
        public static int qidong = 0x7f080204;
        public static int shunxubf = 0x7f080209;
        public static int suijibf = 0x7f08020a;

        private drawable() {}
    }

    public static final class id {
        public static int bottomSheet = 0x7f0a0072;
        public static int bottom_navigation = 0x7f0a0073;
        public static int btnBrowserDownload = 0x7f0a0078;
        public static int btnCancel = 0x7f0a0079;
        public static int btnDismissForever = 0x7f0a007a;
        public static int btnOk = 0x7f0a007b;
        public static int btnUpdate = 0x7f0a007c;
        public static int btn_action = 0x7f0a007d;
        public static int btn_back = 0x7f0a007e;
        public static int btn_collapse_lyrics = 0x7f0a007f;
        public static int btn_favorite = 0x7f0a0081;
        public static int btn_logout = 0x7f0a0082;
        public static int btn_more = 0x7f0a0083;
        public static int btn_next = 0x7f0a0084;
        public static int btn_play_mode = 0x7f0a0085;
        public static int btn_play_pause = 0x7f0a0086;
        public static int btn_prev = 0x7f0a0087;
        public static int btn_search = 0x7f0a0088;
        public static int btn_submit = 0x7f0a0089;
        public static int cover_container = 0x7f0a00b9;
        public static int et_account = 0x7f0a00f4;
        public static int et_confirm_password = 0x7f0a00f5;
        public static int et_password = 0x7f0a00f6;
        public static int et_search = 0x7f0a00f7;
        public static int feedAdContainer = 0x7f0a012e;
        public static int feed_ad_container = 0x7f0a012f;
        public static int floating_player = 0x7f0a014f;
        public static int iv_avatar = 0x7f0a017a;
        public static int iv_bg_cover = 0x7f0a017c;
        public static int iv_cover = 0x7f0a0183;
        public static int iv_favorite = 0x7f0a0184;
        public static int iv_play_mode = 0x7f0a01a5;
        public static int iv_play_pause = 0x7f0a01a6;
        public static int iv_splash_image = 0x7f0a01a7;

        public static int layout_about = 0x7f0a01c2;
        public static int layout_avatar = 0x7f0a01c3;
        public static int layout_clear_cache = 0x7f0a01c4;
        public static int layout_collection = 0x7f0a01c5;
        public static int layout_collection_stat = 0x7f0a01c6;
        public static int layout_confirm_password = 0x7f0a01c7;
        public static int layout_content = 0x7f0a01c8;
        public static int layout_empty = 0x7f0a01c9;
        public static int layout_header = 0x7f0a01ca;
        public static int layout_hint = 0x7f0a01cb;
        public static int layout_info = 0x7f0a01cc;
        public static int layout_info_controls = 0x7f0a01cd;
        public static int layout_lyric_preview = 0x7f0a01ce;
        public static int layout_nickname = 0x7f0a01cf;
        public static int layout_password = 0x7f0a01d2;
        public static int layout_recent = 0x7f0a01d3;
        public static int layout_recent_stat = 0x7f0a01d4;
        public static int layout_search_bar = 0x7f0a01d5;
        public static int layout_settings = 0x7f0a01d6;
        public static int layout_top_bar = 0x7f0a01d7;
        public static int nav_graph = 0x7f0a023e;
        public static int nav_home = 0x7f0a023f;
        public static int nav_host_fragment = 0x7f0a0240;
        public static int nav_mine = 0x7f0a0242;
        public static int nav_ranking = 0x7f0a0243;
        public static int noti_art = 0x7f0a0254;
        public static int noti_artist = 0x7f0a0255;
        public static int noti_btn_favorite = 0x7f0a0256;
        public static int noti_btn_next = 0x7f0a0257;
        public static int noti_btn_play = 0x7f0a0258;
        public static int noti_btn_prev = 0x7f0a0259;
        public static int noti_content = 0x7f0a025a;
        public static int noti_exp_content = 0x7f0a025b;
        public static int noti_lyric = 0x7f0a025c;
        public static int noti_progress = 0x7f0a025d;
        public static int noti_time_current = 0x7f0a025e;
        public static int noti_time_total = 0x7f0a025f;
        public static int noti_title = 0x7f0a0260;
        public static int overlay = 0x7f0a026c;
        public static int pb_collection = 0x7f0a0277;
        public static int pb_recent = 0x7f0a0279;

        public static int progressBar = 0x7f0a0282;
        public static int progress_bar = 0x7f0a0283;
        public static int progress_bar_loading_more = 0x7f0a0284;
        public static int rv_collection = 0x7f0a02b0;
        public static int rv_list = 0x7f0a02b1;

        public static int rv_lyrics = 0x7f0a02b2;
        public static int rv_music_list = 0x7f0a02b3;
        public static int rv_ranking_list = 0x7f0a02b4;
        public static int rv_recent = 0x7f0a02b5;
        public static int rv_recommend = 0x7f0a02b6;

        public static int rv_search_results = 0x7f0a02b7;
        public static int seek_bar = 0x7f0a02fc;
        public static int source_filter_container = 0x7f0a0312;
        public static int source_filter_scroll = 0x7f0a0313;
        public static int splash_ad_container = 0x7f0a0318;
        public static int swipe_refresh = 0x7f0a0335;

        public static int toolbar = 0x7f0a035d;
        public static int tvContent = 0x7f0a0369;

        public static int tvProgress = 0x7f0a036a;
        public static int tvVersion = 0x7f0a036b;
        public static int tv_artist = 0x7f0a0376;

        public static int tv_clear = 0x7f0a037a;
        public static int tv_collection_arrow = 0x7f0a037b;
        public static int tv_collection_count = 0x7f0a037c;
        public static int tv_collection_count_label = 0x7f0a037d;
        public static int tv_collection_empty = 0x7f0a037e;
        public static int tv_collection_hint = 0x7f0a037f;

        public static int tv_countdown = 0x7f0a0381;
        public static int tv_current_time = 0x7f0a0382;
        public static int tv_empty_text = 0x7f0a0388;
        public static int tv_login_hint = 0x7f0a038b;

        public static int tv_lyric = 0x7f0a038c;
        public static int tv_lyric_current = 0x7f0a038d;
        public static int tv_lyric_next = 0x7f0a038e;
        public static int tv_lyric_prev = 0x7f0a038f;
        public static int tv_nickname = 0x7f0a0391;
        public static int tv_rank = 0x7f0a03a3;
        public static int tv_recent_arrow = 0x7f0a03a4;
        public static int tv_recent_count = 0x7f0a03a5;
        public static int tv_recent_count_label = 0x7f0a03a6;
        public static int tv_recent_empty = 0x7f0a03a7;
        public static int tv_song_name = 0x7f0a03ab;
        public static int tv_source_badge = 0x7f0a03ac;
        public static int tv_switch_mode = 0x7f0a03ae;

        public static int tv_title = 0x7f0a03b3;
        public static int tv_total_time = 0x7f0a03b4;
        public static int version = 0x7f0a03db;
        public static int view_glow = 0x7f0a03df;
        public static int view_progress = 0x7f0a03e1;
        public static int view_progress_bg = 0x7f0a03e2;

        private id() {}
    }

    public static final class layout {
        public static int activity_collection = 0x7f0d001c;
        public static int activity_login = 0x7f0d001d;
        public static int activity_main = 0x7f0d001e;
        public static int activity_player = 0x7f0d001f;
        public static int activity_recent = 0x7f0d0020;
        public static int activity_search = 0x7f0d0021;
        public static int activity_settings = 0x7f0d0022;
        public static int activity_splash = 0x7f0d0023;
        public static int dialog_announcement = 0x7f0d0039;
        public static int dialog_update = 0x7f0d003a;
        public static int fragment_home = 0x7f0d0046;

        public static int fragment_mine = 0x7f0d0047;
        public static int fragment_ranking = 0x7f0d0048;
        public static int item_feed_ad = 0x7f0d0049;
        public static int item_home_header = 0x7f0d004a;
        public static int item_lyric = 0x7f0d004b;

        // Item Layouts - 列表项布局
        public static int item_music = 0x7f0d004c;
        public static int item_music_small = 0x7f0d004d;
        public static int item_ranking = 0x7f0d004e;
        public static int item_recommend_music = 0x7f0d004f;
        public static int notification_collapsed = 0x7f0d0097;
        public static int notification_expanded = 0x7f0d0098;
        public static int view_floating_player = 0x7f0d00cc;

        private layout() {}
    }

    public static final class menu {
        public static int bottom_nav_menu = 0x7f0f0000;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f100000;
        public static int ic_launcher_round = 0x7f100001;

        private mipmap() {}
    }

    public static final class navigation {
        public static int nav_graph = 0x7f110000;

        private navigation() {}
    }

    public static final class string {
        public static int about_content = 0x7f13001b;
        public static int app_name = 0x7f130023;
        public static int app_version = 0x7f130024;
        public static int cancel = 0x7f130035;
        public static int collection_added = 0x7f13003b;
        public static int collection_empty = 0x7f13003c;
        public static int collection_removed = 0x7f13003d;
        public static int collection_swipe_hint = 0x7f13003e;
        public static int collection_title = 0x7f13003f;
        public static int confirm = 0x7f130040;
        public static int home_empty = 0x7f1300c0;
        public static int home_load_more = 0x7f1300c1;
        public static int home_loading = 0x7f1300c2;
        public static int home_no_more = 0x7f1300c3;
        public static int home_subtitle = 0x7f1300c4;
        public static int home_title = 0x7f1300c5;
        public static int load_failed = 0x7f1300d8;
        public static int loading = 0x7f1300d9;

        // Login Activity Strings
        public static int login_account_hint = 0x7f1300dd;
        public static int login_btn = 0x7f1300de;
        public static int login_confirm_password_hint = 0x7f1300df;
        public static int login_password_hint = 0x7f1300e0;
        public static int login_success = 0x7f1300e1;
        public static int login_switch_to_login = 0x7f1300e2;
        public static int login_switch_to_register = 0x7f1300e3;
        public static int login_title = 0x7f1300e4;

        // Mine Fragment Strings
        public static int mine_about = 0x7f130116;
        public static int mine_cache_cleared = 0x7f130117;
        public static int mine_clear_cache = 0x7f130118;
        public static int mine_click_to_login = 0x7f130119;
        public static int mine_collection = 0x7f13011a;
        public static int mine_logged_in_slogan = 0x7f13011b;
        public static int mine_logged_out = 0x7f13011c;
        public static int mine_logout = 0x7f13011d;
        public static int mine_logout_confirm = 0x7f13011e;
        public static int mine_not_logged_in = 0x7f13011f;
        public static int mine_recent = 0x7f130120;
        public static int mine_settings = 0x7f130121;

        // Navigation Strings
        public static int nav_home = 0x7f130163;
        public static int nav_mine = 0x7f130164;
        public static int nav_ranking = 0x7f130165;
        public static int network_error = 0x7f130166;
        public static int notification_channel_desc = 0x7f13017f;
        public static int notification_channel_name = 0x7f130180;
        public static int operation_failed = 0x7f13018c;

        // Player Activity Strings
        public static int player_loading_lyric = 0x7f130197;
        public static int player_mode_random = 0x7f130198;
        public static int player_mode_sequence = 0x7f130199;
        public static int player_mode_single = 0x7f13019a;
        public static int player_no_lyric = 0x7f13019b;
        public static int player_unknown_artist = 0x7f13019c;
        public static int player_unknown_song = 0x7f13019d;
        public static int ranking_empty = 0x7f13019e;
        public static int ranking_title = 0x7f13019f;
        public static int recent_clear = 0x7f1301a0;
        public static int recent_clear_confirm = 0x7f1301a1;
        public static int recent_cleared = 0x7f1301a2;
        public static int recent_empty = 0x7f1301a3;
        public static int recent_title = 0x7f1301a4;
        public static int register_btn = 0x7f1301a5;
        public static int register_success = 0x7f1301a6;
        public static int retry = 0x7f1301b2;
        public static int search_cancel = 0x7f1301b5;
        public static int search_clear_history = 0x7f1301b6;
        public static int search_empty = 0x7f1301b7;
        public static int search_hint = 0x7f1301b8;
        public static int search_history = 0x7f1301b9;

        // Settings Activity Strings
        public static int settings_about = 0x7f1301d5;
        public static int settings_avatar = 0x7f1301d6;
        public static int settings_logout = 0x7f1301d7;
        public static int settings_nickname = 0x7f1301d8;
        public static int settings_password = 0x7f1301d9;
        public static int settings_title = 0x7f1301da;
        public static int settings_version = 0x7f1301db;
        public static int unfavorite = 0x7f1301ed;

        private string() {}
    }

    public static final class style {
        public static int BottomNavStyle = 0x7f140119;
        public static int CardStyle = 0x7f14011a;
        public static int CircleImage = 0x7f14011e;

        // Input Style - 输入框样式
        public static int InputStyle = 0x7f14013f;

        // Button Styles - 按钮样式
        public static int OutlinedButton = 0x7f14015c;
        public static int PrimaryButton = 0x7f14016b;
        public static int RoundedCorner = 0x7f14016c;
        public static int RoundedCornerLarge = 0x7f14016d;
        public static int ShapeAppearance_JiuJiu_LargeComponent = 0x7f14017f;
        public static int ShapeAppearance_JiuJiu_MediumComponent = 0x7f140180;
        public static int ShapeAppearance_JiuJiu_SmallComponent = 0x7f140181;
        public static int TextAppearance_JiuJiu_Body = 0x7f140202;
        public static int TextAppearance_JiuJiu_Headline = 0x7f140203;
        public static int TextAppearance_JiuJiu_Title = 0x7f140204;
        public static int TextBody = 0x7f14023d;
        public static int TextButton = 0x7f14023e;
        public static int TextSubtitle = 0x7f14023f;
        public static int TextTitle = 0x7f140240;
        public static int ThemeOverlay_JiuJiu_Dialog = 0x7f1402b6;
        
        // App Themes - 应用主题
        public static int Theme_JiuJiuMusic = 0x7f14025d;           // 主应用主题
        public static int Theme_JiuJiuMusic_Player = 0x7f14025e;     // 播放器主题
        public static int Theme_JiuJiuMusic_SolidBar = 0x7f14025f;
        public static int Theme_JiuJiuMusic_Splash = 0x7f140260;     // 启动页主题
        public static int Theme_久久音乐v2 = 0x7f1402ab;

        // Widget Styles - 组件样式
        public static int Widget_JiuJiu_Button_Primary = 0x7f140372;   // 主要按钮
        public static int Widget_JiuJiu_Button_Secondary = 0x7f140373; // 次要按钮
        public static int Widget_JiuJiu_Card = 0x7f140374;             // 卡片样式
        public static int Widget_JiuJiu_TextInputLayout = 0x7f140375; // 输入框布局

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f160002;
        public static int data_extraction_rules = 0x7f160004;
        public static int dcloud_ad_provider_paths = 0x7f160005;
        public static int file_paths = 0x7f160007;
        public static int network_security_config = 0x7f160008;

        private xml() {}
    }
}
