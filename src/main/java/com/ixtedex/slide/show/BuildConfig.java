package com.ixtedex.slide.show;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.Example.Slideshow.Maker.A";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comExampleSlideshowMakerA";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
