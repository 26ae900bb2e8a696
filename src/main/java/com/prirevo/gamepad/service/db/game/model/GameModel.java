/*
 * Holds a game's name, description, number and enabled flag, and lets Android pass it between
 * components as a Parcelable. writeToParcel flattens the four fields in a fixed order.
 * GameModelCreator rebuilds an instance through the private Parcel constructor, which must read
 * the fields back in exactly that order.
 */
package com.prirevo.gamepad.service.db.game.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GameModel implements Parcelable {

    /**
     * Android looks up this static CREATOR field by name when it unparcels an object; the field
     * hands the work to GameModelCreator.
     */
    public static final Creator CREATOR = new GameModelCreator();
    private String name;
    private String description;
    private int number;
    private boolean enabled;

    // Lets GameModelCreator reach the private parcel constructor.
    GameModel(Parcel p, byte unused) {
        this(p);
    }

    public GameModel(String name) {
        this.name = name;
    }

    /**
     * Leaves name and description null, number 0 and enabled false until the setters run.
     */
    public GameModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: int, String, String, then the flag as a boxed value.
        // Reordering it here without changing the Parcel constructor makes reads return the wrong
        // fields.
        dest.writeInt(number);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeValue(enabled);
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    public final void setNumber(int number) {
        this.number = number;
    }

    public final int getNumber() {
        return number;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private GameModel(Parcel p) {
        number = p.readInt();
        name = p.readString();
        description = p.readString();
        // Reads the value written by writeValue, using the Boolean class loader, and unboxes it
        // into the primitive field.
        enabled = (Boolean) p.readValue(Boolean.class.getClassLoader());
    }
}
