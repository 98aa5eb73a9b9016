package com.solmeren.harpacantorbiblia.model;

import android.os.Binder;

import com.solmeren.harpacantorbiblia.service.Mp3Service;
import com.solmeren.harpacantorbiblia.service.Mp3ServiceImpl;

/**
 * Binder that Mp3ServiceImpl.onBind returns, so a bound screen can reach the running service.
 */
public class Mp3Binder extends Binder {

    private Mp3ServiceImpl service;

    public Mp3Binder(Mp3ServiceImpl service) {
        this.service = service;
    }

    public Mp3Service getService() {
        return service;
    }
}
