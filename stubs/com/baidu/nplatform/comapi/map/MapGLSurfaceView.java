// Stand-in for the Baidu Navigation SDK's MapGLSurfaceView: the navigation map view, which only a running navigation engine makes (this stand-in has none).
package com.baidu.nplatform.comapi.map;

public class MapGLSurfaceView {

    private MapGLSurfaceView() {
    }
}
