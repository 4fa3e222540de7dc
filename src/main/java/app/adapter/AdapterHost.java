/*
 * Exposes an adapter's data source and selection manager; ItemSelector subscribes to list changes
 * through the data source.
 */
package app.adapter;

import app.adapter.callback.DataSource;

import com.zhang.library.adapter.callback.SelectManager;

public interface AdapterHost<T> {
    DataSource<T> getDataSource();
    SelectManager<T> getSelectManager();
}
