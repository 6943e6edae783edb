/*
 * Runs one background job picked by a numeric state, then reports back to the canvas. It first
 * repaints the canvas and loads shared resources if they are not ready. State 90 loads images into
 * static GameCanvas fields, reporting progress at each step; state 80 fetches records through the
 * canvas requester and saves them; state 81 sends an invite. Failures set hasError and
 * errorMessage on the canvas, and onStateChanged runs afterwards, even when an Exception was
 * caught.
 */
import javax.microedition.lcdui.Image;

public final class LoadingThread extends Thread {
	/**
	 * Selects the job in run; state 80 rewrites it to 50 before the callback.
	 */
	public int state;

	private final GameCanvas canvas;

	public LoadingThread(final GameCanvas canvas, int state) {
		this.canvas = canvas;
		this.state = state;
	}

	public final void run() {
		try {
			this.canvas.repaint();
			// serviceRepaints blocks until the pending repaint is drawn, so the canvas is painted
			// before loading starts.
			this.canvas.serviceRepaints();
			if (!GameCanvas.resourcesReady) {
				GameCanvas.loadResources();
			}
			
			int i;
			
			if (state == 90) {
				if (GameCanvas.resourcesReady) {
					// Resources already loaded: only advance the progress bar
					GameCanvas.progressStep = 0;
					while (GameCanvas.progressStep < 7) {
						GameCanvas.progressStep++;
						GameCanvas.setProgress(50);
					}
				} else {
					GameCanvas.initGameData();
					GameCanvas.setProgress(50);
					GameCanvas.progressStep = 0;
					GameCanvas.mapImage = Image.createImage("/Map01.i");
					GameCanvas.setProgress(50);
					GameCanvas.progressStep = 1;
					Enemy.loadFrames(0);
					GameCanvas.setProgress(50);
					GameCanvas.progressStep = 2;
					Hero.loadFrames(0);
					GameCanvas.setProgress(50);
					GameCanvas.progressStep = 3;
					GameCanvas.specialItemImage = Image.createImage("/SpecialItem.i");
					// Each sheet's frame height is its height divided by its frame count, e.g. a
					// 64-pixel SpecialItem sheet gives 16-pixel frames.
					GameCanvas.specialItemFrameHeight = GameCanvas.specialItemImage.getHeight() / 4;
					GameCanvas.setProgress(50);
					GameCanvas.progressStep = 4;
					GameCanvas.subBoardImage = Image.createImage("/SubBoard.i");
					GameCanvas.subBoardHeight = GameCanvas.subBoardImage.getHeight();
					GameCanvas.teleportImage = Image.createImage("/Teleport.i");
					GameCanvas.teleportFrameHeight = GameCanvas.teleportImage.getHeight() / 2;
					GameCanvas.setProgress(50);
					GameCanvas.progressStep = 5;
					GameCanvas.bonusItemImage = Image.createImage("/BonusItem.i");
					GameCanvas.bonusItemFrameHeight = GameCanvas.bonusItemImage.getHeight() / 12;
					GameCanvas.setProgress(50);
					GameCanvas.progressStep = 6;
					GameCanvas.fruitImage = Image.createImage("/Fruit.i");
					GameCanvas.fruitFrameHeight = GameCanvas.fruitImage.getHeight() / 6;
					GameCanvas.bubbleImage = Image.createImage("/Buble.i");
					GameCanvas.bubbleWidth = GameCanvas.bubbleImage.getWidth();
					GameCanvas.bubbleFrameHeight = GameCanvas.bubbleImage.getHeight() / 14;
					GameCanvas.setProgress(50);
					GameCanvas.progressStep = 7;
					GameCanvas.leafImages = new Image[3];
					for (i = 0; i < 3; i++) {
						GameCanvas.leafImages[i] = Image.createImage("/Leaf" + i + ".i");
					}
					GameCanvas.setProgress(100);
				}
			} else if (state == 80) {
				try {
					canvas.response = canvas.requester.fetchRecords(canvas.requester.newlyadded, 5);
					// Row 0 of the response carries a status string in column 0 and, on failure,
					// the message in column 1.
					if (canvas.response[0][0].equals("true")) {
						canvas.hasError = false;
						canvas.requester.newlyadded = 0;
						canvas.requester.saveState(canvas.requester.countReturned[1],
								canvas.response, canvas.requester.modeRow, canvas.requester.modeSelected,
								canvas.requester.payWall);
					} else {
						canvas.hasError = true;
						canvas.errorMessage = canvas.response[0][1];
					}
				} catch (Exception e) {
					canvas.hasError = true;
					canvas.errorMessage = "Connection error...";
				}
				// Set on success and on failure alike, so the callback always sees 50 after state
				// 80.
				state = 50;
			} else if (state == 81) {
				try {
					String[][] result = canvas.requester.sendInvite(GameCanvas.midlet.phone,
							GameCanvas.midlet.message);
					// Assumes failure and clears it only on "true"; the message is shown in both
					// cases.
					canvas.hasError = true;
					if (result[0][0].equals("true")) {
						canvas.hasError = false;
					}
					canvas.errorMessage = result[0][1];
				} catch (Exception e) {
					canvas.hasError = true;
					canvas.errorMessage = "Connection error...";
				}
			}
		} catch (Exception e) {
		}
		this.canvas.onStateChanged(this.state);
	}
}
