/*
 * Stand-in for LitePal 1.x (org.litepal), which the registry does not serve: the query that
 * DataSupport.order(..) starts.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String orderBy;

    ClusterQuery(String orderBy) {
        this.orderBy = orderBy;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, orderBy);
    }
}
