package com.elmefen.hexagonblue.activity;
public class MipcaActivityCapture extends android.app.Activity {}
