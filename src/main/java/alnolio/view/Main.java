/*
 * Draws the cache model as a grid each frame while a Driver thread feeds reads into the same
 * model. Row 1 shows the current address split into tag, index and column. Row 3 holds column
 * headers, and from row 4 on there is one row per set and way holding the tag and the line's
 * words. The draw method polls the model's mode once per frame and uses the model's progress to
 * blend colours and slide rows. Flushed lines move down to the window bottom, incoming lines rise
 * from it, and a read word rises to the top.
 */
package alnolio.view;

import processing.core.PApplet;
import processing.core.PFont;

import alnolio.model.Driver;
import alnolio.model.FlushingLine;
import alnolio.model.Model;
import alnolio.model.OperationMode;

public class Main extends PApplet {
	private int cellWidth, cellHeight;
	private Model model = new Model();

	/**
	 * Splits each 0xRRGGBB value into channels and blends them by step progress. For example,
	 * 0xff0000 to 0xff7f7f at 0.5 gives red 255 and green and blue 63.
	 */
	private void fillBlendedColor(int fromCol, int toCol) {
		double ratio = model.progress(System.currentTimeMillis());
		int r=interpolate((fromCol>>16)&255, (toCol>>16)&255, ratio);
		int g=interpolate((fromCol>>8)&255, (toCol>>8)&255, ratio);
		int b=interpolate((fromCol>>0)&255, (toCol>>0)&255, ratio);
		fill(r,g,b);
	}

	/**
	 * Linear blend that truncates toward zero. A ratio of 0 yields fromN and a ratio of 1 yields
	 * toN.
	 */
	private int interpolate(int fromN, int toN, double ratio) {
		return (int) (fromN * (1.0-ratio) + toN * ratio);
	}

	@Override
	public void draw() {
		// Recomputed every frame so the grid follows window resizes.
		setupSizeParameters();

		// Read once so the checks below agree within a frame, although other getters still read
		// live values.
		OperationMode modelMode = model.getMode();


		fill(128);
		rect(0, 0, width, height);


		// Address fields
		fill(255);
		rect(cellWidth, 3*cellHeight, 2*cellWidth, cellHeight);
		fill(0);
		text("tag", 2*cellWidth ,4*cellHeight);

		fill(255);
		rect(3*cellWidth, 3*cellHeight, cellWidth, cellHeight);
		fill(0);
		text("idx", (float) (3.5*cellWidth) ,4*cellHeight);

		for(int col=0; col<model.getLineWidth(); col++) {
			if(modelMode==OperationMode.READ && model.getCurrentColumn()==col) {
				fill(255,127,127);
			} else {
				fill(255);
			}
			rect((4+col)*cellWidth, 3*cellHeight, cellWidth, cellHeight);
			fill(0);
			text(""+col ,(float) (4.5+col)*cellWidth, 4*cellHeight);
		}

		// Repeat for each index
		for(int idx=0; idx<model.getIndexSize(); idx++) {

			boolean indexMatched = model.getCurrentIndex()==idx;
			boolean lookupIndex = modelMode==OperationMode.TAG_LOOKUP && indexMatched;

			// While the index is being checked, the matching index cell pulses from red to pink.
			// During tag lookup it stays pink.
			if(modelMode==OperationMode.CHECK_INDEX && model.getCurrentIndex()==idx) {
				fillBlendedColor(0xff0000,0xff7f7f);
			} else if(lookupIndex) {
				fill(255,127,127);
			} else {
				fill(255);
			}

			// The index cell spans one row per way. Set idx starts at row 4 + idx * ways, so with
			// 2 ways set 3 starts at row 10.
			rect(3*cellWidth, (4+idx*model.getWays())*cellHeight, cellWidth, model.getWays()*cellHeight);
			fill(0);
			// Places the label 0.75 of the block height down. With 2 ways that is 1.5 rows into
			// the 2-row block.
			text(""+idx ,3.5f*cellWidth, (float)((4.0+(idx+.75)*model.getWays())*cellHeight));

			for(int way=0; way<model.getWays(); way++) {

				// draw the line corresponding to the index, tagged way, and column

				int lineY = (4+idx*model.getWays()+way)*cellHeight;
				boolean reordering = modelMode==OperationMode.REORDER && model.getReordering().getIndex()==idx;
				int mostRecentWay = reordering?model.getReordering().getMostRecentWay():-1;
				boolean wayMatched = way==mostRecentWay;
				// Animates the reorder before the model moves the data. Ways above the promoted
				// way slide down one row, and the promoted way rises to way 0's row. The arrays
				// are swapped when the step ends, so rows then redraw at their final places.
				if(reordering) {
					// compute the position of the line 
					if(way < mostRecentWay) {
						lineY = interpolate(lineY, lineY+cellHeight, model.progress(System.currentTimeMillis()));
					} else if(wayMatched) {
						lineY = interpolate(lineY, lineY-way*cellHeight, model.progress(System.currentTimeMillis()));
					}
				}
				int tag = model.getTag(idx, way);


				// During lookup or reorder, a tag matching the current address blends green and
				// any other tag blends red.
				if(lookupIndex || reordering) {
					if(model.getCurrentTag()==tag) {
						fillBlendedColor(0x00ff00,0x7fff7f);
					} else {
						fillBlendedColor(0xff0000,0xff7f7f);
					}
				} else {
					fill(255);
				}
				rect(cellWidth, lineY, 2*cellWidth, cellHeight);

				fill(0);
				// Empty ways show "---" for their tag and every data cell.
				text(tag<0?"---":""+tag ,2*cellWidth, lineY+cellHeight);


				// Data cells of the set being reordered blend like the tag. In READ mode, the hit
				// way of the current set is solid green.
				for(int col=0; col<model.getLineWidth(); col++) {
					// data entry
					if(reordering) {
						if(model.getCurrentTag()==tag) {
							fillBlendedColor(0x00ff00,0x7fff7f);
						} else {
							fillBlendedColor(0xff0000,0xff7f7f);
						}
					} else if(modelMode==OperationMode.READ && indexMatched && model.getHitWay()==way) {
						fill(127,255,127);
					} else {
						fill(255);
					}
					rect((4+col)*cellWidth, lineY, cellWidth, cellHeight);
					fill(0);
					text(tag<0?"---":""+model.getData(idx, way, col) ,(float)((4.5+col)*cellWidth), lineY+cellHeight);
				}
			}
		}

		// draw the incoming address line
		int currentTag = model.getCurrentTag();
		int currentIndex = model.getCurrentIndex();
		int currentColumn = model.getCurrentColumn();
		// Only the first data column cell is drawn for the current address, so the column number
		// appears at x = 4.5 cells.
		if(modelMode==OperationMode.SET_CURRENT_ADDRESS){
			fillBlendedColor(0xff7f7f,0xffffff);
		} else if(modelMode==OperationMode.READ) {
			fill(255,127,127);
		} else {
			fill(255);
		}
		// The fill chosen above applies to this column cell. The tag and index cells get their own
		// fills next.
		rect(4*cellWidth, 1*cellHeight, cellWidth, cellHeight);
		if(modelMode==OperationMode.SET_CURRENT_ADDRESS){
			fillBlendedColor(0xff7f7f,0xffffff);
		} else if(modelMode==OperationMode.TAG_LOOKUP) {
			fillBlendedColor(0xff0000,0xff7f7f);
		} else {
			fill(255);
		}
		rect(1*cellWidth, 1*cellHeight, 2*cellWidth, cellHeight);
		if(modelMode==OperationMode.SET_CURRENT_ADDRESS || modelMode==OperationMode.CHECK_INDEX) {
			fillBlendedColor(0xff7f7f,0xffffff);
		} else {
			fill(255);
		}
		rect(3*cellWidth, 1*cellHeight, cellWidth, cellHeight);
		fill(0);
		text(currentTag<0?"---":""+currentTag, 2*cellWidth, 2*cellHeight);
		text(currentIndex<0?"-":""+currentIndex, (float)(3.5*cellWidth), 2*cellHeight);
		text(currentColumn<0?"-":""+currentColumn, (float)(4.5*cellWidth), 2*cellHeight);

		// draw the outgoing line forcibly regardless on the position of cache line
		if(modelMode==OperationMode.FLUSH) {
			FlushingLine fl = model.getFlushingLine();
			// Starts at the flushed line's own cache row, whatever the way now holds there, since
			// the model has already cleared its tag.
			int fromY = (4+fl.getIndex()*model.getWays()+fl.getWay())*cellHeight;
			// The line slides down to the window bottom, which stands for memory.
			int toY = height;
			int y = interpolate(fromY,toY,model.progress(System.currentTimeMillis()));
			fill(255,0,0,128);
			rect(1*cellWidth,y,3*cellWidth, cellHeight);
			for(int col=0; col<model.getLineWidth(); col++) {
				rect((4+col)*cellWidth, y, cellWidth, cellHeight);
			}
			fill(0,0,0,128);
			text(""+fl.getAddress(), (int)(2.5*cellWidth), y+cellHeight);
			for(int col=0; col<model.getLineWidth(); col++) {
				text(""+fl.getData()[col], (int)((4.5+col)*cellWidth), y+cellHeight);
			}
		}

		if(modelMode==OperationMode.INCOMING) {
			FlushingLine il = model.getIncomingLine();
			// Targets the row of the way chosen before reordering, which is why the line may later
			// slide to way 0.
			int toY = (4+il.getIndex()*model.getWays()+il.getWay())*cellHeight;
			int fromY = height;
			int y = interpolate(fromY,toY,model.progress(System.currentTimeMillis()));
			fill(0,255,0,128);
			rect(cellWidth,y,3*cellWidth, cellHeight);
			for(int col=0; col<model.getLineWidth(); col++) {
				rect((4+col)*cellWidth, y, cellWidth, cellHeight);
			}
			fill(0,0,0,128);
			text(""+il.getAddress(), (int)(2.5*cellWidth), y+cellHeight);
			for(int col=0; col<model.getLineWidth(); col++) {
				text(""+il.getData()[col], (int)((4.5+col)*cellWidth), y+cellHeight);
			}
		}


		if(modelMode==OperationMode.READ) {
			// Lifts the read word from its line's row up to the top edge over the read step.
			int fromY = (4+model.getCurrentIndex()*model.getWays()+model.getHitWay())*cellHeight;
			int y = interpolate(fromY,0,model.progress(System.currentTimeMillis()));
			fill(127,255,127);
			rect((4+model.getCurrentColumn())*cellWidth, y,cellWidth,cellHeight);
			fill(0);
			text(""+model.getData(model.getCurrentIndex(), model.getHitWay(), model.getCurrentColumn()),(int)((4.5+model.getCurrentColumn())*cellWidth), y+cellHeight);
		}
	}

	@Override
	public void setup() {
		// The frame can be null when the sketch has no window of its own, so it is checked before
		// use.
		if (frame != null) {
			frame.setResizable(true);
		}

		size(1000, 800);

		setupSizeParameters();


		// The driver starts only after sizes are set. From then on it changes the model from its
		// own thread while draw reads it.
		new Thread(new Driver(model)).start();
	}


	private void setupSizeParameters() {
		PFont font = createFont("MS PGothic",50);
		textFont(font,40);
		textAlign(PApplet.CENTER);


		// Five extra columns are kept for margins and labels, since data starts at column 4. At
		// 1000 px wide this gives cells 1000 / 15 = 66 px wide.
		cellWidth = width/(model.getLineWidth()+5);
		// Five extra rows are kept for the address and header rows, since lines start at row 4. At
		// 800 px high with 20 lines this gives cells 800 / 25 = 32 px high.
		cellHeight = height/(model.getNumLines()+5);
	}



	/**
	 * Starts the sketch by its class name.
	 */
	static public void main(String args[]) {
		PApplet.main(new String[] { "alnolio.view.Main" }); 
	}
}
