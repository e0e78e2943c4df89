/* Stand-in for the Umeng update SDK (not the vendor's code): what an update check found. */
package com.umeng.update;

public class UpdateResponse {
    public String version = "";
    /** Package size in bytes, as an integer string. */
    public String target_size = "0";
}
