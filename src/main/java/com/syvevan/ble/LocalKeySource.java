package com.syvevan.ble;

import a.f_2;

import com.brarolia.library.module.LocalKey;

import java.util.ArrayList;

/**
 * Supplies the LocalKey list; LocalKeyProvider reads it from EdenApi.
 */
public interface LocalKeySource {

    f_2<ArrayList<LocalKey>> getLocalKeys();

}
