package com.elmefen.hexagonblue.activity;
public class TongjiActivity extends android.app.Activity {}
