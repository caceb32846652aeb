package com.dorlezo.keygen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorlezo.keygen";
  public static final String BUILD_TYPE = "release";
  public static final String Authorization = "YOUR_AUTHORIZATION_KEY";
  public static final String AGREEMENT = "https://backend.service-host.example/pdf-aggrement/";
  public static final String Base_URL = "https://backend.service-host.example/";
  public static final String Base_URL_2 = "https://backend.service-host.example/upload/";
  public static final String Base_URL_3 = "https://backend.service-host.example/emm/";
  public static final String Base_URL_5 = "https://backend.service-host.example/micromdm/";
  public static final String BANNER = "https://backend.service-host.example/images/24/banners/";
  public static final String CARD = "https://backend.service-host.example/images/24/banners/";
  public static final String PROFILE = "https://backend.service-host.example/images/24/customer_profile/";
  public static final String QRRETAILER = "https://backend.service-host.example/images/24/retailer_qr/";
  public static final String RETAILER_SIGNATURE = "https://backend.service-host.example/images/24/retailer_signature/";
  public static final String SIGNATURE = "https://backend.service-host.example/images/24/customer_signature/";
  public static final String QR_APPLE = "https://backend.service-host.example/micromdm/mdm_server/";
  public static final String QR_URL_OTHER = "https://backend.service-host.example/images/locker_qrcode_other.png";
  public static final String WEB_SUPPORT = "https://support-site.example/support.html";
  public static final String VERSION_NAME = "2.7";
  public static final int VERSION_CODE = 27;
}
