// 音乐播放服务的接口, MusicFragment 通过它控制 MusicPlayerService.
package com.vallelia.shadow;

interface IMusicPlayerService {
    void openAudio(int position);
    void start();
    void pause();
    void stop();
    String getName();
    String getArtist();
    int getOptenPosition();
    boolean isPlaying();
    void next();
    int getPlayMode();
    void setPlayMode(int mode);
}
