package com.lorvarex.mfoot.sdk.data;

/**
 * A view that redraws itself from its model's data.
 */
public interface IDataDriveViewModel {
    void refreshView();
}
