package com.valnetix.gukedayisheng.base;

import java.io.Serializable;

/**
 * Common parent of the server beans. Declares no fields, so Gson sees only the subclasses' own
 * field names; Serializable so the beans can travel in Intents and Bundles.
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
