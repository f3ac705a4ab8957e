package com.alipay.sdk;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130903079;
        public static final int font = 2130903160;
        public static final int fontProviderAuthority = 2130903162;
        public static final int fontProviderCerts = 2130903163;
        public static final int fontProviderFetchStrategy = 2130903164;
        public static final int fontProviderFetchTimeout = 2130903165;
        public static final int fontProviderPackage = 2130903166;
        public static final int fontProviderQuery = 2130903167;
        public static final int fontStyle = 2130903168;
        public static final int fontWeight = 2130903169;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034273;
        public static final int notification_icon_bg_color = 2131034274;
        public static final int ripple_material_light = 2131034291;
        public static final int secondary_text_default_material_light = 2131034293;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099736;
        public static final int compat_button_inset_vertical_material = 2131099737;
        public static final int compat_button_padding_horizontal_material = 2131099738;
        public static final int compat_button_padding_vertical_material = 2131099739;
        public static final int compat_control_corner_material = 2131099740;
        public static final int notification_action_icon_size = 2131099771;
        public static final int notification_action_text_size = 2131099772;
        public static final int notification_big_circle_margin = 2131099773;
        public static final int notification_content_margin_start = 2131099774;
        public static final int notification_large_icon_height = 2131099775;
        public static final int notification_large_icon_width = 2131099776;
        public static final int notification_main_column_padding_top = 2131099777;
        public static final int notification_media_narrow_margin = 2131099778;
        public static final int notification_right_icon_size = 2131099779;
        public static final int notification_right_side_padding_top = 2131099780;
        public static final int notification_small_icon_background_padding = 2131099781;
        public static final int notification_small_icon_size_as_large = 2131099782;
        public static final int notification_subtext_size = 2131099783;
        public static final int notification_top_pad = 2131099784;
        public static final int notification_top_pad_large_text = 2131099785;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165834;
        public static final int notification_bg = 2131165835;
        public static final int notification_bg_low = 2131165836;
        public static final int notification_bg_low_normal = 2131165837;
        public static final int notification_bg_low_pressed = 2131165838;
        public static final int notification_bg_normal = 2131165839;
        public static final int notification_bg_normal_pressed = 2131165840;
        public static final int notification_icon_background = 2131165841;
        public static final int notification_template_icon_bg = 2131165842;
        public static final int notification_template_icon_low_bg = 2131165843;
        public static final int notification_tile_bg = 2131165844;
        public static final int notify_panel_notification_icon_bg = 2131165845;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230739;
        public static final int action_divider = 2131230741;
        public static final int action_image = 2131230742;
        public static final int action_text = 2131230748;
        public static final int actions = 2131230749;
        public static final int async = 2131230759;
        public static final int blocking = 2131230767;
        public static final int chronometer = 2131230775;
        public static final int forever = 2131230838;
        public static final int icon = 2131230863;
        public static final int icon_group = 2131230864;
        public static final int info = 2131230870;
        public static final int italic = 2131230872;
        public static final int line1 = 2131230981;
        public static final int line3 = 2131230982;
        public static final int normal = 2131231061;
        public static final int notification_background = 2131231062;
        public static final int notification_main_column = 2131231063;
        public static final int notification_main_column_container = 2131231064;
        public static final int right_icon = 2131231203;
        public static final int right_side = 2131231204;
        public static final int tag_transition_group = 2131231240;
        public static final int text = 2131231241;
        public static final int text2 = 2131231242;
        public static final int time = 2131231245;
        public static final int title = 2131231247;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296260;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361884;
        public static final int notification_action_tombstone = 2131361885;
        public static final int notification_template_custom_big = 2131361886;
        public static final int notification_template_icon_group = 2131361887;
        public static final int notification_template_part_chronometer = 2131361888;
        public static final int notification_template_part_time = 2131361889;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131492951;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558630;
        public static final int TextAppearance_Compat_Notification_Info = 2131558631;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558632;
        public static final int TextAppearance_Compat_Notification_Time = 2131558633;
        public static final int TextAppearance_Compat_Notification_Title = 2131558634;
        public static final int Widget_Compat_NotificationActionContainer = 2131558739;
        public static final int Widget_Compat_NotificationActionText = 2131558740;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130903079};
        public static final int[] FontFamily = {2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903167};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903160, 2130903168, 2130903169};

        private styleable() {
        }
    }
}
