/**
 * Opens a support address through the MIDlet's platformRequest, using a fixed address when
 * GameCore supplies null or "0". It then waits one second, saves progress when LevelSequencer is
 * active and GameCore.state is 30, and ends the MIDlet. Any exception silently ends the run.
 */
final class ExitLinkTask implements Runnable {
    public final void run() {
        try {
            String url;
            if ((url = GameCore.getSupportUrl()) == null || url.equals("0")) {
                url = "http://ingameads.example/redir/?from=MIB3&op=BFLL&ctg=SUPPORT";
            }

            GameCore.midlet.platformRequest(url);
            Thread.sleep(1000L);
            if (LevelSequencer.active && GameCore.state == 30) {
                GameCore.saveProgress();
            }

            GameCore.midlet.notifyDestroyed();
        } catch (Exception e) {
        }
    }
}
