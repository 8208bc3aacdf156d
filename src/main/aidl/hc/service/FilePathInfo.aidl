package hc.service;

parcelable FilePathInfo;
