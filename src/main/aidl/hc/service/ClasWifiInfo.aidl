package hc.service;

parcelable ClasWifiInfo;
