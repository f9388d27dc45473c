package com.telvalia.sichuanfeiyi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
