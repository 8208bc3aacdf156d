package hc.service;

parcelable Bean_HtModel;
