/*
 * Holds the resource path that SchemeServiceLoader reads and the fully qualified name of the
 * SchemeNavigator annotation.
 */
package com.zaltatro.mobile.scheme.anno;

public interface SchemeConstants {

    String CONFIG_PATH = "META-INF/services/scheme/navigator.config";

    String ANNOTATION_CLASS_NAME =
            "com.zaltatro.mobile.scheme.anno.SchemeNavigator";

}
