package com.sollanex.solid.app;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int app_bg = 0x7f06001d;

    public static int ic_launcher_background = 0x7f060073;
  }

  public static final class drawable {
    private drawable() {}

    public static int assets_loyalty_bolt = 0x7f080079;

    public static int assets_networks_arc = 0x7f08007a;

    public static int assets_tokens_eurc = 0x7f08007b;

    public static int assets_tokens_ore = 0x7f08007c;

    public static int assets_tokens_skr = 0x7f08007d;

    public static int assets_tokens_sol = 0x7f08007e;

    public static int assets_tokens_usdc = 0x7f08007f;

    public static int assets_tokens_usdt = 0x7f080080;

    public static int assets_tokens_zarp = 0x7f080081;

    public static int ic_launcher_backdrop = 0x7f0800b7;

    public static int ic_launcher_foreground = 0x7f0800b8;

    public static int ic_launcher_monochrome = 0x7f0800b9;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0a0046;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_round = 0x7f0f0001;
  }

  public static final class raw {
    private raw() {}

    public static int keep = 0x7f110001;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f12001d;

    public static int gcm_defaultSenderId = 0x7f12007f;

    public static int google_api_key = 0x7f120083;

    public static int google_app_id = 0x7f120084;

    public static int google_crash_reporting_api_key = 0x7f120085;

    public static int google_storage_bucket = 0x7f120086;

    public static int nfc_bill_description = 0x7f120102;

    public static int project_id = 0x7f12010c;

    public static int react_native_dev_server_ip = 0x7f12010e;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f13000d;
  }

  public static final class xml {
    private xml() {}

    public static int bill_apduservice = 0x7f150000;

    public static int data_extraction_rules = 0x7f150003;
  }
}
