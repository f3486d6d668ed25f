/*
 * Push credentials are read once, from the pushKey and pushSecret metadata, when the class
 * initializes.
 */
package com.fenvabex.liboppogame;

import com.fenvabex.utils.MetaDataUtils;

public class OPPOPushIds {
    public static final String APP_KEY = MetaDataUtils.getValueCaseToString("pushKey");
    public static final String APP_SECRET = MetaDataUtils.getValueCaseToString("pushSecret");
}
