package com.mibetec.utils;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;
import com.mibetec.Common.AppCommon;

/**
 * The app's own icons, drawn from its icon font as {ic-…} markup.
 */
public enum AppIcons implements Icon {
    ic_drinkingwater('\u2614'),
    ic_sewage('\u2652');

    private final char character;

    AppIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }

    public static class Module implements IconFontDescriptor {
        @Override
        public String ttfFileName() {
            return AppCommon.getIconFont();
        }

        @Override
        public Icon[] characters() {
            return values();
        }
    }
}
