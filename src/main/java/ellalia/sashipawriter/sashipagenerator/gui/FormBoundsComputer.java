/*
 * Places a list of SgForm objects in a fixed-size layout by giving each one a definitive location
 * and size. At most one form may carry a preferred location. That form becomes the priority form
 * and keeps its clamped bounds. The space around it is split into two working areas, one below it
 * and one to its right. The other forms are stacked top to bottom in whichever area fits them, and
 * each placement shrinks that area from the top; when neither area fits, the first area is rebuilt
 * further down. The rectangle chosen for a form is the field object itself, so shrinking it
 * carries over to the next form.
 */
package ellalia.sashipawriter.sashipagenerator.gui;

import ellalia.sashipawriter.FatalException;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FormBoundsComputer {

	// the form placed in priority
	private SgForm priorityForm;
	private Rectangle priorityFormBounds;
	
	private List lstForm = new ArrayList();
	// 1st area
	private Rectangle firstWorkingArea;
	
	// 2nd area
	private Rectangle secondWorkingArea;
	/**
	 * Stays -1 until determineWorkingAreas runs; afterwards it is the height given to forms that
	 * report -1 as their maximum height.
	 */
	private int defaultMaxHeight = -1;
	
	public FormBoundsComputer(final List _lstForm) throws FatalException {
		lstForm = _lstForm;
	}
	
	public void setAllBounds() throws FatalException {
		computeBounds();
	}

	/*
	 * Calculation Functions
	 */
	/**
	 * !! firstWorkingArea HAS TO BE DIFFERENT FROM THE SECOND BEFORE TO CALL this.getBestWorkingArea() !!
	 * 
	 * Explain the process
	 *  - method computeBounds() calls :
	 *    - method takePriorityForm() to find if there are a priority form and
	 *      set the 'priorityFormBounds'
	 *    - method determineWorkingAreas() to compute and affect
	 *      'firstWorkingArea', 'secondWorkingArea' and 'defaultMaxHeight'
	 *      according to the 'priorityFormBounds'
	 *    - take each form in this 'lstForm' list to set the best bound for
	 *      each form (by calling 'getBestWorkingArea(SgForm)' and 'putFormInArea(SgForm)')
	 */
	private void computeBounds() throws FatalException {
		takePriorityForm();
		determineWorkingAreas();
		Iterator lItForm = lstForm.listIterator();
		while (lItForm.hasNext()) {
			SgForm _form = (SgForm) lItForm.next();
			// The priority form is matched by reference and gets exactly the bounds from
			// takePriorityForm, without using up any working area.
			if (_form == priorityForm) {
				_form.setDefinitiveLocation(priorityFormBounds.x, priorityFormBounds.y);
				_form.setDefinitiveSize(priorityFormBounds.width, priorityFormBounds.height);
			}
			else {
				Rectangle areaToUse = getBestWorkingArea(_form);
				if (areaToUse == null) {
					// When no area can hold even the form's minimum size, a new first area is
					// built below the existing ones.
					areaToUse = getBestRedefinedWorkingArea(_form);
				}
				putFormInArea(_form, areaToUse);
			}
		}
	}
	
	/**
	 * put the form in this area, and reduce the working area.
	 */
	private void putFormInArea(final SgForm _form, final Rectangle _area) throws FatalException {
		// A maximum height of -1 falls back to defaultMaxHeight and is then raised to the minimum;
		// a width of -1, or one wider than the area, takes the area's width. For an area
		// (10,10,726,436), maximum height -1, defaultMaxHeight 109 and minimum 50, the form goes
		// to (10,10) sized 726x109 and the area becomes y 119, height 327.
		int thisHeight, minHeight, thisWidth, minWidth;
		thisHeight = _form.getMaximumHeight();
		minHeight = _form.getMinimumHeight();
		thisWidth = _form.getMaximumWidth();
		minWidth = _form.getMinimumWidth();
		
		if (thisHeight == -1) {
			thisHeight = defaultMaxHeight;
		}
		if (thisHeight < minHeight) {
			thisHeight = minHeight;
		}
		
		// Fails before placing anything when the area cannot hold the minimum size, which can
		// happen once earlier forms have shrunk the area.
		if ((minWidth > _area.width) || (minHeight > _area.height)) {
			throw new FatalException(this, "Cannot put the form '"+_form+"' in the area "+_area);
		}
		
		// setNewAreaSize
		int definitiveWidth, definitiveHeight;
		if ((thisWidth == -1) || (thisWidth > _area.width)) {
			definitiveWidth = _area.width;
		} else {
			definitiveWidth = thisWidth;
		}
		if ((thisHeight == -1) || (thisHeight > _area.height)) {
			definitiveHeight = _area.height;
		}
		else {
			definitiveHeight = thisHeight;
		}
		if ((definitiveWidth == -1) || (definitiveHeight == -1)) {
			throw new FatalException(this, "definitiveWidth ("+definitiveWidth+") or definitiveHeight ("+definitiveHeight+") isn't defined");
		}
		// put the form
		_form.setDefinitiveLocation(_area.x, _area.y);
		_form.setDefinitiveSize(definitiveWidth, definitiveHeight);
		// Moves the area's top edge below the form; since _area is a working-area field, the next
		// form placed there starts under this one.
		_area.y += definitiveHeight;
		_area.height -= definitiveHeight;
	}
	
	/**
	 * Replaces firstWorkingArea with a new rectangle that starts at the lower of the two areas'
	 * top edges, and returns that same object, so putFormInArea shrinks the new first area. For
	 * areas at y 220 and 10, maxAreaY is 220 and firstAreaHabHeight is 10; 220 < 530 picks width
	 * 630, and a minimum width of 500 fits in 610, so the area is (10,220,610,530).
	 */
	private Rectangle getBestRedefinedWorkingArea(final SgForm _form) throws FatalException {
		Rectangle areaToUse = null;
		int maxHeight, minHeight, minWidth, maxAreaY, firstAreaHabHeight;
		
		maxHeight = _form.getMaximumHeight();
		minHeight = _form.getMinimumHeight();
		minWidth = _form.getMinimumWidth();

		if (maxHeight == -1) {
			maxHeight = defaultMaxHeight;
		}
		if (maxHeight < minHeight) {
			maxHeight = minHeight;
		}

		if (firstWorkingArea.y > secondWorkingArea.y) {
			maxAreaY = firstWorkingArea.y;
			firstAreaHabHeight = secondWorkingArea.y;
		}
		else {
			maxAreaY = secondWorkingArea.y;
			firstAreaHabHeight = firstWorkingArea.y;
		}
		
		// A non-empty second area is recomputed to run from 10 right of the priority form up to
		// 746 less 20, and from the higher top edge down to the priority form's bottom; a negative
		// size empties it.
		if (!secondWorkingArea.equals(new Rectangle(0, 0, 0, 0))) {
			secondWorkingArea = new Rectangle(
					(int)priorityFormBounds.getMaxX() + 10,
					firstAreaHabHeight,
					746 - (int)priorityFormBounds.getMaxX() - 20,
					(int)priorityFormBounds.getMaxY() - firstAreaHabHeight
					);

			// if the second area is not large enough to be use, we remove it
			if ((secondWorkingArea.height < 0) || (secondWorkingArea.width < 0)) {
				secondWorkingArea = new Rectangle(0,0,0,0);
			}
		}
		
		int wSize = (maxAreaY < 530) ? 630 : 746;
		int x;
		if (minWidth <= (wSize - 20)) {
			wSize -= 20;
			x = 10;
		}
		else {
			x = 0;
		}
		
		areaToUse = firstWorkingArea = new Rectangle(
				x,
				maxAreaY,
				wSize,
				530
		);
		
		// The form is bigger than the area, we put new sizes
		if (minHeight > firstWorkingArea.height) {
			areaToUse.height = minHeight;
		}
		if (minWidth > firstWorkingArea.width) {
			areaToUse.width = minWidth;
			if (areaToUse.y < 530) {
				areaToUse.y = 530;
			}
		}
		
		return areaToUse;
	}
	
	/**
	 * 
	 * @return the rectangle of the best working area to put this form.
	 */
	private Rectangle getBestWorkingArea(final SgForm _form) throws FatalException {
		Rectangle areaToUse = null;
		int thisHeight, minHeight, thisWidth, minWidth;
		
		thisHeight = _form.getMaximumHeight();
		minHeight = _form.getMinimumHeight();
		thisWidth = _form.getMaximumWidth();
		minWidth = _form.getMinimumWidth();

		if (thisHeight == -1) {
			thisHeight = defaultMaxHeight;
		}
		if (thisHeight < minHeight) {
			thisHeight = minHeight;
		}
		
		if ((thisWidth <= secondWorkingArea.width)
			&& (minWidth < secondWorkingArea.width)
			&& (thisHeight <= secondWorkingArea.height)
			&& (minHeight < secondWorkingArea.height))
		{
			areaToUse = secondWorkingArea;
		}
		else
		if ((thisWidth <= firstWorkingArea.width)
			&& (minWidth <= firstWorkingArea.width)
			&& (thisHeight <= firstWorkingArea.height)
			&& (minHeight <= firstWorkingArea.height))
		{
			areaToUse = firstWorkingArea;
		}
		else
		if ((minWidth <= firstWorkingArea.width)
			&& (minHeight <= firstWorkingArea.height))
		{
			areaToUse = firstWorkingArea;
		}
		else
		if ((minWidth <= secondWorkingArea.width)
			&& (minHeight <= secondWorkingArea.height))
		{
			areaToUse = secondWorkingArea;
		}
		
		return areaToUse;
	}

	
	/**
	 * Define the working areas
	 */
	private void determineWorkingAreas() throws FatalException {
		// With no priority form, one fixed area is used and the default height splits its 436
		// evenly, so 4 forms get 109 each.
		if (priorityForm == null) {
			firstWorkingArea = new Rectangle(10, 10, 726, 436);
			secondWorkingArea = new Rectangle(0,0,0,0);
			if (lstForm.size() > 0) {
				defaultMaxHeight = firstWorkingArea.height / lstForm.size();
			}
			else {
				defaultMaxHeight = 456;
			}
		} else {
			// Measures the free space below the priority form up to 530 and to its right up to
			// 746. A priority form at (10,10) of size 300x200 gives underBar 210, underBarHab 320,
			// rightBar 310 and rightBarHab 436.
			int underBar = priorityFormBounds.y + priorityFormBounds.height;
			int underBarHab = 530 - underBar;
			int rightBar = priorityFormBounds.x + priorityFormBounds.width;
			int rightBarHab = 746 - rightBar;
			
			int totalOfSizeBalise = 0;
			Iterator lItForm = lstForm.listIterator();
			while (lItForm.hasNext()) {
				SgForm _form = (SgForm) lItForm.next();
				if (_form != priorityForm) {
					totalOfSizeBalise += _form.getMinimumHeight();
				}
			}
			// When the other forms' minimum heights add up to at least the space below, the column
			// to the right becomes the first area. With the numbers above and a total of 350, the
			// first area is (330,10,406,436) and the second is (10,220,300,308).
			boolean bUseHorizontalSecondArea = (totalOfSizeBalise < underBarHab) ? false : true;
			
			

			if (bUseHorizontalSecondArea) {
				// we're going to choose here the second area
				// horizontal cuting
				firstWorkingArea = 	new Rectangle(rightBar + 20, 10, rightBarHab - 30, 436);
				secondWorkingArea = new Rectangle(10,  underBar + 10, priorityFormBounds.x + priorityFormBounds.width - 10, underBarHab - 12);
			} else {
				// vertical cuting
				firstWorkingArea = 	new Rectangle(10,  underBar + 10, 610, underBarHab - 12);
				secondWorkingArea = new Rectangle(rightBar + 20, 10, rightBarHab - 30, priorityFormBounds.y + priorityFormBounds.height - 10);
			}

			// The priority form is not stacked, so the first area's height is shared among the
			// other n-1 forms; a single form keeps the whole height.
			if (lstForm.size() > 1) {
				defaultMaxHeight = (firstWorkingArea.height) / (lstForm.size() - 1);
			}
			else {
				defaultMaxHeight = (firstWorkingArea.height);
			}
		}
	}

	/**
	 * Compute the dimension of the priority form
	 * 
	 * - set : - 'priorityForm' : the form which is in priority location
	 *         - 'priorityFormBounds' : correct sizes according to the available space
	 */
	private void takePriorityForm() throws FatalException {
		// Reset on every call so a rerun starts from scratch; the bounds stay (0,0,0,0) when no
		// form has a preferred location.
		priorityForm = null;
		priorityFormBounds = new Rectangle(0, 0, 0, 0);
		
		// search the priority form and initialize it
		Iterator lItForm = lstForm.listIterator();
		while (lItForm.hasNext()) {
			SgForm _form = (SgForm) lItForm.next();
			if (_form.isPreferredLocationExisting()) {
				if (priorityForm != null) {
					// Two forms with preferred locations leave the placement undefined, so the
					// whole pass fails.
					throw new FatalException(this, "Cannot compute bounds because there are several preferred location");
				}
				priorityForm = _form;
				Point preferredLocation = _form.getPreferredLocation();
				priorityFormBounds.x = preferredLocation.x;
				priorityFormBounds.y = preferredLocation.y;
				priorityFormBounds.width = _form.getMaximumWidth();
				priorityFormBounds.height = _form.getMaximumHeight();
				
				// correct sizes according to the max sizes
				int maxBenchWidth = 620;
				int maxBenchHeight = 446;
				// Width is capped at 620 minus x and height at 446 minus y. A maximum of -1 passes
				// these caps unchanged and is then replaced by an even share of 620 or 446 over
				// all forms, so 4 forms give 155 by 111. Minimum sizes are applied last, so they
				// win over both caps.
				if (priorityFormBounds.width > maxBenchWidth - preferredLocation.x) {
					priorityFormBounds.width = maxBenchWidth - preferredLocation.x;
				}
				if (priorityFormBounds.height > maxBenchHeight - preferredLocation.y) {
					priorityFormBounds.height = maxBenchHeight - preferredLocation.y;
				}
				// if width or height is undefined init them in relation of the number of forms
				if (priorityFormBounds.width == -1) {
					priorityFormBounds.width = maxBenchWidth / lstForm.size();
				}
				if (priorityFormBounds.height == -1) {
					priorityFormBounds.height = maxBenchHeight / lstForm.size();
				}
				// correct sizes according to the min sizes
				if (priorityFormBounds.width < _form.getMinimumWidth()) {
					priorityFormBounds.width = _form.getMinimumWidth();
				}
				if (priorityFormBounds.height < _form.getMinimumHeight()) {
					priorityFormBounds.height = _form.getMinimumHeight();
				}
			}
		}
	}
}
