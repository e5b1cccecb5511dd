package com.zenranex.punchbox.immt_a_chs;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
