/*
 * Mutable pair of int x and y coordinates, both starting at 0, read and written through plain
 * getters and setters.
 */
package com.prirevo.gamepad.service.util;

public final class Point2 {

    private int x = 0;
    private int y = 0;

    public final int getX(){
        return x;
    }

    public final void setX(int value){
        x = value;
    }

    public final int getY(){
        return y;
    }

    public final void setY(int value){
        y = value;
    }

}
