/*
 * A NamedOption that returns the label it was built with as its name, plus a factory for the
 * default list of capture sources.
 */
package com.zaltatro.mobile.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents capture medium for media selection
 */
public class MediaSourceOption implements NamedOption {
  private String label;

  /**
   * @param label media name
   */
  public MediaSourceOption(final String label) {
    this.label = label;
  }

  @Override
  public String getName() {
    return label;
  }

  /**
   * @return 拍照、拍视频、相册
   */
  public static List<NamedOption> createDefaultOptions() {
    // Insertion order fixes each entry's index: 0 is photo, 1 is video, 2 is album, as the javadoc
    // lists them.
    List<NamedOption> options = new ArrayList<>();
    options.add(new MediaSourceOption("拍照"));
    options.add(new MediaSourceOption("拍视频"));
    options.add(new MediaSourceOption("从手机相册选取"));
    return options;
  }
}
