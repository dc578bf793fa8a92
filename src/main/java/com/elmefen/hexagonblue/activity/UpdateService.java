package com.elmefen.hexagonblue.activity;
public class UpdateService extends android.app.Service { public android.os.IBinder onBind(android.content.Intent i){return null;} }
