/*
 * Lets the Hilt component inject fields into an existing MusicPlayerService.
 */
package yy.jiujiu.me.service.player;

public interface MusicPlayerService_GeneratedInjector {
  void injectMusicPlayerService(MusicPlayerService musicPlayerService);
}
