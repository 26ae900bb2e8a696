/*
 * Holds one named entry of a key configuration: its name, an ItemType and a content string of
 * comma-separated numbers. Readers such as getX, getThirdValue and getFirstValue parse content
 * again on each call and give 0 when a field is missing or not numeric. toScriptBytes renders the
 * entry as one "name type content" line ending in CRLF, and KeyConfigModel joins these lines into
 * a whole script. Bit 0x20 of the type code carries the modifier flag: setFlags reads it,
 * toScriptBytes writes it back, and ItemType.parseType masks it off.
 */
package com.prirevo.gamepad.service.configmanager;

import android.graphics.Point;

/**
 * 一条按键配置项
 */
public final class KeyConfigItem {

    /**
     * 项名称
     */
    private String name;

    /**
     *Modifier Key标志
     */
    private boolean modifier = false;

    /**
     * 项类型
     */
    private ItemType type;

    /**
     * 项目内容
     */
    private String content;

    /**
     * The modifier flag starts false and can only be set through setModifier or setFlags.
     */
    public KeyConfigItem(String name, ItemType itemType, String content) {
        this.name = name;
        this.type = itemType;
        this.content = content;
    }

    public final String getName() {
        return name;
    }

    public final ItemType getType() {
        return type;
    }

    public final void setType(ItemType type) {
        this.type = type;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }
        // Equality looks at the name alone, so two items with the same name but different content
        // are equal; any other class of argument raises ClassCastException.
        return ((KeyConfigItem)obj).getName().equals(name);
    }

    /**
     * Digits collect into a buffer; a comma stores them as x, and a colon, a semicolon or the last
     * character stores them as y and stops. For "120,340:5", x is 120 and y is 340. Other
     * characters are skipped, and empty content returns (0,0).
     */
    private Point parseOffset() {
        Point p = new Point();
        StringBuilder value = new StringBuilder();
        for(int i = 0; i < content.length(); i++) {
            if(Character.isDigit(content.charAt(i))) {
                value.append(content.charAt(i));
            }
            if(content.charAt(i) == ',') {
                p.x = Integer.parseInt(value.toString());
                value.delete(0, value.length());
            }
            if(content.charAt(i) == ':' ||
                content.charAt(i) == ';' || 
                i == (content.length() - 1)) {
                p.y = Integer.parseInt(value.toString());
                break;
            }
        }
        return p;
    }

    /**
     * GESTURE content is read with parseOffset; any other type needs at least two comma fields, so
     * "100,200" gives 100, while a single field or a bad number gives 0.
     */
    public final int getX() {
        int x = 0;
        if(type == ItemType.GESTURE) {
            x = parseOffset().x;
        }else {
            String[] offsets = content.split(",");
            try {
                if(offsets.length >= 2) {
                    x = Integer.parseInt(offsets[0]);
                }
            }catch(Exception e) {

            }
        }
        return x;
    }

    public final int getY() {
        int y = 0;
        if(type == ItemType.GESTURE) {
            y = parseOffset().y;
        }else {
            String[] offsets = content.split(",");
            try {
                if(offsets.length >= 2) {
                    y = Integer.parseInt(offsets[1]);
                }
            }catch(Exception e) {

            }
        }
        return y;
    }

    /**
     * Needs at least three fields, so "10,20,5" gives 5 and "10,20" gives 0.
     */
    public final int getThirdValue() {
        int value = 0;

        String[] offsets = content.split(",");
        try {
            if(3 <= offsets.length) {
                value = Integer.parseInt(offsets[2]);
            }
        }catch(NumberFormatException e) {

        }

        return value;
    }

    /**
     * SET items render as "set name content". Every other item renders as "name type content",
     * where type is the numeric code with 0x20 added when modifier is set. A KEY item with
     * longPress writes only its third value, so "btn_a" with content "10,20,5" gives "btn_a 1
     * 5\r\n". The string is encoded with the platform default charset.
     */
    public final byte[] toScriptBytes(boolean longPress) {
        StringBuilder item = new StringBuilder();
        StringBuilder result = new StringBuilder();

        if(type == ItemType.SET) {
            // This rename is kept in the field, so getName and equals see "joystick" after the
            // first call.
            if(name.contains("joytick")) {
                name = "joystick";
            }
            result.append("set");
            result.append(" ");
            result.append(name);
            result.append(" ");
            result.append(content);
        }else {
            result.append(name);
            result.append(" ");
            int tpVal = type.getValue();
            // For a KEY item with modifier set this writes 33, which is 1 OR 0x20.
            result.append(modifier ? String.valueOf(tpVal | 0x20) : String.valueOf(tpVal));
            result.append(" ");
            if(type == ItemType.KEY) {
                if(longPress) {
                    result.append(getThirdValue());
                }else {
                    result.append(content);
                }
            }else {
                result.append(content);
            }
        }

        item.append(result.toString()).append("\r\n");

        return item.toString().getBytes();
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return String.format("item name %s item type %s", name, ItemType.nameOfCode(type.getValue()));
    }

    public final void setModifier(boolean modifier) {
        this.modifier = modifier;
    }

    public final boolean isModifier() {
        return modifier;
    }

    /**
     * Only bit 0x20 is read, so 33 sets modifier and 1 clears it.
     */
    public final void setFlags(int f) {
        modifier = (f & 0x20) == 0x20 ? true : false;
    }

    /**
     * 通用属性
     */
    public final boolean isActive() {
        // A third value of 0, which also covers a missing or bad field, or of 128 marks the item
        // inactive.
        boolean active = true;
        int val3 = getThirdValue();
        if(val3 == 0 || val3 == 128) {
            active = false;
        }
        return active;
    }

    /**
     * Unlike getThirdValue, this only accepts exactly three or exactly five fields, so four fields
     * give 0.
     */
    private int parseThirdValue() {
        int thirdValue = 0;

        String[] values = content.split(",");
        try {
            if(5 == values.length || 3 == values.length) {
                thirdValue = Integer.parseInt(values[2]);
            }
        }catch(NumberFormatException e) {}
        return thirdValue;
    }

    /**
     * 按第三个值的范围换算：小于128时减64，否则减192
     */
    public final int getAdjustedThird() {
        // Worked values: a third value of 100 gives 36, 200 gives 8, and a missing value (0) gives
        // -64.
        int adjustedThird = parseThirdValue();
        if(isLowRange()) {
            adjustedThird = adjustedThird - 64;
        }else {
            adjustedThird = adjustedThird - 128 - 64;
        }
        return adjustedThird;
    }

    /**
     * 第三个值是否小于128
     */
    public final boolean isLowRange() {
        int thirdValue = parseThirdValue();
        return thirdValue < 128;
    }

    /**
     * With three fields this falls back to the first value, so "7,8,9" gives 7, while "7,8,9,4,5"
     * gives 4.
     */
    public final int getFourthValue() {
        int fourthValue = 0;

        String[] values = content.split(",");
        try {
            if(5 == values.length || 3 == values.length) {
                fourthValue = 3 == values.length ? getFirstValue() : Integer.parseInt(values[3]);
            }
        }catch(NumberFormatException e) {}

        return fourthValue;
    }

    public final int getFifthValue() {
        int fifthValue = 0;

        String[] values = content.split(",");
        try {
            if(5 == values.length || 3 == values.length) {
                // With three fields this falls back to the second value, so "7,8,9" gives 8, while
                // "7,8,9,4,5" gives 5.
                fifthValue = 3 == values.length ? getSecondValue() : Integer.parseInt(values[4]);
            }
        }catch(NumberFormatException e) {

        }

        return fifthValue;
    }

    /**
     * Only three or five fields are read, so "7,8" gives 0.
     */
    public final int getFirstValue() {
        int firstValue = 0;
        String[] values = content.split(",");
        try {
            if(5 == values.length || 3 == values.length) {
                firstValue = Integer.parseInt(values[0]);
            }
        }catch(NumberFormatException e) {}
        return firstValue;
    }

    public final int getSecondValue() {
        int secondValue = 0;
        String[] values = content.split(",");
        try {
            if(5 == values.length || 3 == values.length) {
                secondValue = Integer.parseInt(values[1]);
            }
        }catch(NumberFormatException e) {}

        return secondValue;
    }

    /**
     * KEY_SLIDE and SWING share code 11, so nameOfCode(11) reports "KEY_SLIDE", and parseType only
     * returns SWING for joystick names.
     */
    public enum ItemType {
        KEY(1), // 键值
        PRESS(3), // 长按
        TOUCH(5), // 点
        TAP(7), // 轻点
        SLIDE(9), // 滑动
        KEY_SLIDE(11), // 轻弹
        SWING(11), // 摇荡
        GESTURE(15), // 手势
        FOUR_DIRECTIOINS_DAPD(13), // 四方向十字键
        EIGHT_DIRECTIOINS_DAPD(29), // 八方向十字键
        SET(100); // 设置

        public final int getValue() {
            return mValue;
        }

        private int mValue;

        private ItemType(int v) {
            mValue = v;
        }

        /**
         * Returns the numeric code, so String.valueOf(ItemType.KEY) gives "1" rather than "KEY".
         */
        @Override
        public final String toString() {
            return String.valueOf(mValue);
        }

        public static String nameOfCode(int v) {
            String name = "EMPTY";
            if (v == KEY.getValue()) {
                name = "KEY";
            } else if (v == PRESS.getValue()) {
                name = "PRESS";
            } else if (v == TOUCH.getValue()) {
                name = "TOUCH";
            } else if (v == TAP.getValue()) {
                name = "TAP";
            } else if (v == SLIDE.getValue()) {
                name = "SLIDE";
            } else if (v == KEY_SLIDE.getValue()) {
                name = "KEY_SLIDE";
            } else if (v == FOUR_DIRECTIOINS_DAPD.getValue()) {
                name = "FOUR_DIRECTIOINS_DAPD";
            } else if (v == EIGHT_DIRECTIOINS_DAPD.getValue()) {
                name = "EIGHT_DIRECTIOINS_DAPD";
            } else if (v == GESTURE.getValue()) {
                name = "GESTURE";
            } else if (v == SET.getValue()) {
                name = "SET";
            }
            return name;
        }

        /**
         * The name "set" wins over the code; otherwise bit 0x20 is cleared first. For joy_left or
         * joy_right only 9, 11, 13 and 29 are recognised, so 41 (9 with the flag) gives SLIDE and
         * 15 gives the KEY default. For any other name, 11 gives KEY_SLIDE, and unmatched codes
         * also give KEY.
         */
        public static ItemType parseType(String key_name, int key_type) {
            ItemType result = KEY;
            if (key_name.equals("set")) {
                result = SET;
            } else {
                String flag = String.valueOf(key_type & (~0x20));
                if(key_name.equals("joy_left") || key_name.equals("joy_right")) {
                    if (flag.equals("9")) {
                        result = SLIDE;
                    } else if (flag.equals("11")) {
                        result = SWING;
                    } else if (flag.equals("13")) {
                        result = FOUR_DIRECTIOINS_DAPD;
                    } else if (flag.equals("29")) {
                        result = EIGHT_DIRECTIOINS_DAPD;
                    }
                }else {
                    if (flag.equals("1")) {
                        result = KEY;
                    } else if (flag.equals("3")) {
                        result = PRESS;
                    } else if (flag.equals("5")) {
                        result = TOUCH;
                    } else if (flag.equals("7")) {
                        result = TAP;
                    } else if (flag.equals("9")) {
                        result = SLIDE;
                    } else if (flag.equals("11")) {
                        result = KEY_SLIDE;
                    } else if (flag.equals("13")) {
                        result = FOUR_DIRECTIOINS_DAPD;
                    } else if (flag.equals("29")) {
                        result = EIGHT_DIRECTIOINS_DAPD;
                    } else if (flag.equals("15")) {
                        result = GESTURE;
                    }
                }
            }
            return result;
        }
    }

    public enum ScreenType {
        NORMAL, // 普通屏
        X_NAVIGATION, // x轴有导航
        Y_NAVIGATION; // y轴有导航
    }

    public enum DpadDirection {
        FOUR, // 四方向
        EIGHT, // 八方向
        NONE; // 非方向键
    }
}
