/*
 * Fits a fixed world size into the device window, always treating the longer window side as the
 * width, and centres the result with bars on the spare sides. update ignores the sizes it is
 * passed and reads the window size from DeviceInfo through the Context. The public constructor
 * sets that Context only after the chained constructor returns.
 */
package com.prirevo.gamepad.scenes;

import android.content.Context;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prirevo.gamepad.service.util.DeviceInfo;

public final class AspectViewport extends Viewport
{
    private Scaling scaling;
    private Context context;
    
    public AspectViewport(Context context, float maxWorldWidth, float maxWorldHeight)
    {
        this(Scaling.fit, maxWorldWidth, maxWorldHeight, new OrthographicCamera());
        this.context = context;
    }
    
    private AspectViewport(Scaling scaling, float maxWorldWidth, float maxWorldHeight, Camera cam)
    {
        this.scaling = scaling;
        setWorldSize(maxWorldWidth, maxWorldHeight);
        setCamera(cam);
    }
    
    @Override
    public final void update(int screenWidth, int screenHeight, boolean centerCamera)
    {
        int windowWidth = DeviceInfo.getWindowWidth(context);
        int windowHeight = DeviceInfo.getWindowHeight(context);
        
        // always lay out in landscape: the larger side is the width
        if (windowHeight > windowWidth){
        	int tmpInt = windowHeight;
        	windowHeight = windowWidth;
        	windowWidth = tmpInt;
        }
        
        // Example: a 1280x720 world in a 1920x1200 window scales by min(1.5, 1.667) = 1.5 to
        // 1920x1080, giving screen X (1920-1920)/2 = 0 and screen Y (1200-1080)/2 = 60.
        Vector2 scaled = scaling.apply(getWorldWidth(), getWorldHeight(),  windowWidth, windowHeight);
        screenWidth = Math.round(scaled.x);
        screenHeight = Math.round(scaled.y);
        setScreenWidth(screenWidth);
        setScreenHeight(screenHeight);
        setScreenX((windowWidth - screenWidth) / 2);
        setScreenY((windowHeight - screenHeight) / 2);
        
        super.update(windowWidth, windowHeight, centerCamera);
    }
    
}
