import javax.microedition.rms.RecordStore;

/**
 * Keeps the three high-score tables in the phone's record store: record n holds the table for
 * n = 1 (5 overs), 2 (10 overs) and 3 (20 overs), as "name.score," five times.
 */
	class HighScoreStore {
		CricketCanvas canvas;

		public HighScoreStore(CricketCanvas canvas) {
			this.canvas = canvas;
		}

		// On the first run, creates the three starting tables; later runs keep what is there.
		public void initialize() {
			try {
				RecordStore rs = RecordStore.openRecordStore("highscores", true);
				byte[] table = "cpu.0,cpu.0,cpu.0,cpu.0,cpu.0,".getBytes();
				while (rs.getNumRecords() < 3) {
					rs.addRecord(table, 0, table.length);
				}
				rs.closeRecordStore();
			} catch (Exception e) {
				System.out.println("err in initialize" + e);
			}
		}

		public void load() {
			try {
				RecordStore rs = RecordStore.openRecordStore("highscores", false);
				for (int n = 1; n <= 3; n++) {
					canvas.highScores[n - 1] = new String(rs.getRecord(n));
				}
				rs.closeRecordStore();
			} catch (Exception e) {
				System.out.println("err in load" + e);
			}
		}

		public void save(String table, int n) {
			try {
				RecordStore rs = RecordStore.openRecordStore("highscores", false);
				byte[] data = table.getBytes();
				rs.setRecord(n, data, 0, data.length);
				rs.closeRecordStore();
			} catch (Exception e) {
				System.out.println("err in save" + e);
			}
		}
	}
