/*
 * Stand-in for LitePal 1.x (org.litepal), which the registry does not serve: only the members the
 * app calls, storing its models in SQLite through android.database.sqlite.
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataSupport;

public class LitePal {

    public static void initialize(Context context) {
        DataSupport.initialize(context);
    }
}
