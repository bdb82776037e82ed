package com.syvevia.wormpuncher;

public final class BuildConfig
{
    public final static boolean DEBUG = false;
}
