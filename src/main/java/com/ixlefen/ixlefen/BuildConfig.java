package com.ixlefen.ixlefen;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ixlefen.ixlefen";
}
