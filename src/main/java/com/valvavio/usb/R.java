package com.valvavio.usb;

public final class R {
	public static final class dimen {
		public static final int horizontal_margin = 0x7f060000;
		public static final int vertical_margin = 0x7f060001;
		public static final int button_size = 0x7f060002;
        public static final int list_font_size = 0x7f060003;
        public static final int list_height_min = 0x7f060004;
	}
	public static final class drawable {
		public static final int dropdown_button = 0x7f020017;
		public static final int dropdown_normal = 0x7f020018;
		public static final int dropdown_pressed = 0x7f020019;
		public static final int ic_launcher = 0x7f02001b;
	}
	public static final class id {
		public static final int textView1 = 0x7f0a0002;
		public static final int name_text = 0x7f0a0015;
		public static final int spinner1 = 0x7f0a0009;
	}
	public static final class layout {
		public static final int dialog_camera = 0x7f030007;
		public static final int listitem_device = 0x7f03000a;
	}
	public static final class raw {
		public static final int camera_click = 0x7f050000;
	}
	public static final class string {
		public static final int camera_list = 0x7f070000;
		public static final int refresh = 0x7f070001;
		public static final int no_device = 0x7f070002;
		public static final int display_size = 0x7f070003;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
	}
	public static final class xml {
		public static final int device_filter = 0x7f040000;
	}

}
