/*
 * Shows one modal panel, chosen by the mode, with soft-key labels below it: an option list backed
 * by OptionData, a choice list, scrolling text, an on-screen keyboard editor, two columns, a bare
 * title, or mixed items. Each set method stores the content, sets the mode, calls layout to fill
 * startPos and targetPos, then calls reset, which copies startPos into curPos. Each update call
 * moves curPos toward targetPos, then acts on one key group from ui.keys. Once a label closes the
 * panel, startClose swaps the two arrays so the panel slides back out, and a later update clears
 * flag 1. paint and paintLate draw only from curPos, so everything drawn follows the animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Encapsulates all forms of user input: button menus, scrollable text,
// free text entry. Look here for scrolling behavior, etc.
//
// Modes: 1 option list, 2 choice list, 3 text lines, 4 text editor,
// 5 two columns, 6 title with labels only, 7 mixed items.
public final class OptionField extends Widget {

    /**
     * Each setter stores 0 before it changes any field and the real mode only after. Mode 0
     * matches no case in the mode switches of update, contentWidth, contentHeight or paintLate.
     */
    private int mode = 0; // The fundamental input mode
    /**
     * 1 jumps straight to the target. 2 moves by 1 << (ticks - 1), so 1, 2, 4... pixels, and snaps
     * to the target once the step would overshoot it. 3 eases: a quarter of the remaining
     * distance, half once within 3 pixels, and the rest once within 1. With animation 3, a
     * distance of 40 goes 10, then 7, then 5, and so on.
     */
    private int animation = 1; // Current animation type

    // Position arrays: {panelX, panelY, panelWidth, panelHeight, leftLabelX,
    // rightLabelX, headerX, headerY, scrollOffset}

    // the offscreen position the panel slides in from
    private int[] startPos = new int[9];

    // this is the current position/size
    private int[] curPos = new int[9];

    // This is the final/target position
    private int[] targetPos = new int[9];
    private int maxScroll = 0; // the max amount of scrolling, in pixels
    private int marqueeRange = 0; // how far the selected choice overflows the panel
    /**
     * Added to centerX when the selected choice is drawn in mode 2. It moves by marqueeStep (±1)
     * on each update and turns back at ±(marqueeRange / 2 + padding).
     */
    private int marqueeOffset = 0;
    private int marqueeStep = 0;
    /**
     * Counts update calls since reset or startClose. It sets the doubling step of animation 2, the
     * one-pixel bob of the scroll arrows and the moment a closing panel hides.
     */
    private int ticks = 0;
    private int selected = 0; // The cursor in choice types
    /**
     * -1 while the panel is open. update ignores all keys while it is 0 or more, so a closing
     * panel takes no further input.
     */
    private int closeTick = -1;
    private String title = null;
    /**
     * The type depends on the mode: String[] in modes 2 and 3, String[][]{left, right} in 5, an
     * Object[] of Item or String[] in 7, a StringBuffer for the selected value text in 1, and
     * {lines, buffer, chars, del, end} in 4. setLabels leaves the previous value in place.
     */
    private Object items = null;
    private String leftLabel = null;
    private String rightLabel = null;
    private String result = null; // the label chosen to close the panel
    /**
     * When set, this widget is updated each tick and painted in place of the background, under the
     * panel.
     */
    public Widget overlay = null;
    /**
     * Shared by every instance. When it is set, layout takes its height plus 4 pixels off the
     * panel height and places it just above the panel.
     */
    public static ScrollIndicator headerImage = null;
    public static ScrollIndicator scrollArrows = null;
    public int padding = 8; // border size/padding
    public int charWidth = 15; // char width (for input types)
    public int rowHeight = UiContext.fontHeight(0); // row height
    public int titleHeight = UiContext.fontHeight(2);
    public int textColor = 0xF4EDE8; // text color
    public int labelColor = 0xF4EDE8; // label text color
    public int fillColor = 0x225D89; // panel fill color
    public int shadowColor = 0; // color of the shadow behind text

    public int defaultAnimation = 3; // the default animation
    public int closeAnimation = 2; // the animation for closing
    public boolean drawBorder = true; // if we should render the border
    /**
     * Passed to ui.scroll on each update while an overlay is set and flag 4 is on. Each sign flips
     * when that axis's scroll position does not change, so the view bounces between limits.
     */
    public int driftX = 500; // amount to move the overlay over time
    public int driftY = 200;

    /**
     * Each element is either an Item, which is measured and updated itself, or a String[] group.
     * Height comes from UiContext.itemsHeight.
     */
    public final void setMixedItems(String title, Object[] items, String leftLabel,
                                    String rightLabel, boolean fit) {
        this.mode = 0;
        this.title = title;
        this.items = items;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.mode = 7;
        layout(fit);
        this.reset();

    }

    public final void setLines(String title, String[] lines, String leftLabel,
                               String rightLabel, boolean fit) {
        this.mode = 0;
        this.title = title;
        items = lines;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        mode = 3;
        layout(fit);
        reset();
    }

    /**
     * Sets no items. Mode 6 draws only the title and labels, and the left label closes it only
     * when key bit 512 is set, not for 256 alone.
     */
    public final void setLabels(String label, String labelLeft, String labelRight,
                                boolean fit) {
        mode = 0;
        title = label;
        leftLabel = labelLeft;
        rightLabel = labelRight;
        mode = 6;
        layout(fit);
        reset();
    }

    /**
     * The row count comes from labelsA. paintLate reads labelsB at the same indices, so labelsB
     * needs at least as many entries.
     */
    public final void setColumns(String label, String[] labelsA, String[] labelsB,
                                 String labelLeft, String labelRight, boolean fit) {
        mode = 0;
        title = label;
        items = new String[][]{labelsA, labelsB};
        leftLabel = labelLeft;
        rightLabel = labelRight;
        mode = 5;
        layout(fit);
        reset();
    }

    /**
     * The reset at the end selects index 0, which scrolls and measures the marquee for that
     * choice.
     */
    public final void setChoices(String title, String[] choices, String leftLabel, String rightLabel,
                                 boolean fit) {
        this.mode = 0;
        this.title = title;
        this.items = choices;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.mode = 2;
        this.layout(fit);
        this.reset();
    }

    /**
     * The rows are OptionData.names, filtered by OptionData.visible. items becomes a reused buffer
     * that holds the selected row's value text with its arrows.
     */
    public final void setOptions(String title, String rightLabel, boolean fit) {
        this.mode = 0;
        this.title = title;
        this.items = new StringBuffer();
        this.leftLabel = OptionData.texts[20];
        this.rightLabel = rightLabel;
        this.mode = 1;
        this.layout(fit);
        this.reset();
        this.updateValueText();
    }

    /**
     * The keyboard cursor indices are 0..len-1 for the characters, len and len+1 for Del, and
     * len+2 and len+3 for End, where len is chars.length().
     */
    public final void setEditor(String label, String[] lines, String val,
                                boolean fit) {
        mode = 0;
        StringBuffer text = new StringBuffer();
        String chars = OptionData.texts[0];
        String del = "Del";
        String end = "End";
        this.title = label;
        this.items = new Object[]{lines, text, chars, del, end};
        this.leftLabel = OptionData.texts[20];
        this.rightLabel = null;
        this.mode = 4;
        this.layout(fit);
        this.reset();
        if (val != null) {
            text.append(val);
            // Runs after reset, which set the cursor to 0. With a starting value it moves the
            // cursor to End, so one press accepts the text.
            this.selected = chars.length() + 2;
        }

    }

    /**
     * For a screen 240 wide with padding 8: 240 - (4 + 8) * 2 = 216 pixels.
     */
    public final int getMaxWidth() { // Return the max number of pixels a label can take up
        return UiContext.getInstance().width - (4 + padding) * 2;
    }

    /**
     * The screen minus a 4-pixel margin on each side is the largest panel. The mode must be set
     * before this runs, because contentWidth and contentHeight switch on it.
     */
    private void layout(boolean fit) {
        UiContext ui = UiContext.getInstance();
        int width = ui.width - 8;
        int height = ui.height - 8;
        int areaHeight = height;
        int headerHeight = 0;
        short headerWidth = 0;
        if (this.leftLabel != null || this.rightLabel != null) {
            // Reserves a text row and a 4-pixel gap for the soft labels. areaHeight keeps this
            // height for centring before the header is subtracted.
            areaHeight = height -= this.rowHeight + 4;
        }

        if (headerImage != null) {
            headerWidth = headerImage.bounds[2];
            headerHeight = headerImage.bounds[3] + 4;
            height -= headerHeight;
        }

        int needWidth = this.contentWidth();
        int needHeight = this.contentHeight();
        // Without fit the panel keeps the full size. With fit each side shrinks to the content
        // plus padding, but never grows past the full size.
        if (fit) {
            int fitWidth = needWidth + this.padding * 2;
            if (fitWidth < width) {
                width = fitWidth;
            }

            int fitHeight = needHeight + this.padding * 2;
            if (fitHeight < height) {
                height = fitHeight;
            }
        }

        // The content pixels that do not fit. With content 100, padding 8 and height 116 this is
        // 0, so no scrolling.
        this.maxScroll = needHeight + (this.padding * 2) - height;
        if (this.maxScroll <= 0) {
            this.maxScroll = 0;
        } else if (this.maxScroll < this.padding * 2 && height > this.rowHeight + (this.padding * 2)) {
            this.maxScroll += this.rowHeight;
            height -= this.rowHeight;
        }

        this.targetPos[2] = width;
        this.targetPos[3] = height;
        this.targetPos[0] = ui.centerX - width / 2;
        // Centres the panel in the area below the header: top + 4 + (areaHeight - height -
        // headerHeight) / 2, then moves it down by the header height.
        this.targetPos[1] = ui.top + 4 + (areaHeight - height - headerHeight) / 2 + headerHeight;
        this.targetPos[4] = this.leftLabel != null ? ui.left + 4 : 0;
        this.targetPos[5] = this.rightLabel != null ? ui.right - 4 : 0;
        this.targetPos[6] = ui.centerX - headerWidth / 2;
        // The header sits right above the panel. headerHeight already includes a 4-pixel gap.
        this.targetPos[7] = this.targetPos[1] - headerHeight;
        this.targetPos[8] = 0;
        this.startPos[0] = this.targetPos[0];
        // The open animation slides the panel up from the bottom edge. The width, height and
        // scroll offset start at their targets.
        this.startPos[1] = ui.bottom;
        this.startPos[2] = this.targetPos[2];
        this.startPos[3] = this.targetPos[3];
        // Places each label just past its screen edge. A missing label leaves 0, so nothing moves.
        this.startPos[4] = this.leftLabel != null ? -UiContext.stringWidth(this.leftLabel, 3)
                : 0;
        this.startPos[5] = this.rightLabel != null
                ? ui.right + UiContext.stringWidth(this.rightLabel, 3) : 0;
        this.startPos[6] = this.targetPos[6];
        this.startPos[7] = -headerHeight;
        this.startPos[8] = 0;
    }

    /**
     * After the swap targetPos holds the off-screen positions, so update animates the panel back
     * out with no change to the drawing code.
     */
    private void swapPositions() {
        int[] swap = this.startPos;
        this.startPos = this.targetPos;
        this.targetPos = swap;
    }

    public final int getDefaultColor() {
        return this.textColor;
    }

    /**
     * Clears flag 2, snaps curPos to the start positions, clears result and ticks, and reopens
     * input by setting closeTick back to -1.
     */
    public final void reset() {
        this.setFlag(2, false);
        System.arraycopy(this.startPos, 0, this.curPos, 0, this.startPos.length);
        this.result = null;
        this.ticks = 0;
        this.animation = this.defaultAnimation;
        int first = 0;
        // Only the option list skips hidden rows here, so the cursor starts on the first visible
        // option.
        if (this.mode == 1) {
            while (!OptionData.visible[first] && first < OptionData.visible.length) {
                ++first;
            }
        }

        // In modes 1 and 2, setSelected sets animation to 3, which replaces the default animation
        // set above.
        this.setSelected(first);
        this.closeTick = -1;
    }

    // show the panel and return the chosen label
    public final String getResult() {
        // Hands the panel to UiContext.show with 50 as its second argument. The result is
        // whichever label a key stored, or null when the panel closed through the editor's End
        // key.
        UiContext.getInstance().show(this, 50L);
        this.setFlag(1, false);
        return this.result;
    }

    // signal to whoever gets the label that we've selected an option
    private void startClose() {
        // Reverses the slide by swapping the arrays, then restarts the tick count for the close
        // animation.
        this.swapPositions();
        this.animation = this.closeAnimation;
        this.ticks = 0;
        // The panel hides once ticks passes 8.
        this.closeTick = 8;
    }

    // return the entered text
    public final String getText() {
        // Only the editor has a text buffer, at index 1 of items. Other modes throw.
        if (this.mode == 4) {
            return ((Object[]) this.items)[1].toString();
        }
        throw new IllegalStateException();
    }

    public final int getSelectedIndex() { // get the currently selected index
        if (this.mode != 2 && this.mode != 1) {
            throw new IllegalStateException();
        }
        return this.selected;
    }

    // jump directly to a particular index
    public final void setSelected(int selected) {
        // Works out the selected row's top inside the panel from the current scroll offset, plus
        // the title if there is one. The scroll target changes only when that row is above the top
        // or below the bottom margin.
        this.selected = selected;
        if (this.mode == 2 || this.mode == 1) {
            int y = this.curPos[8] + this.selected * rowHeight;
            if (this.title != null) {
                y += this.titleHeight;
            }

            if (y < 0) {
                this.targetPos[8] = -(rowHeight * this.selected);
                if (this.targetPos[8] > 0) {
                    this.targetPos[8] = 0;
                }
            } else if (y > this.curPos[3] - rowHeight - this.padding) {
                // Scrolls so the row ends one padding above the panel bottom. With height 100, row
                // 16, padding 8, no title and row 6: 100 - 16 - 16 - 96 = -28, so the row is drawn
                // at 8 - 28 + 96 = 76 and ends at 92.
                this.targetPos[8] = this.curPos[3] - rowHeight - this.padding * 2
                        - rowHeight * this.selected;
                if (this.title != null) {
                    this.targetPos[8] -= this.titleHeight;
                }

                if (this.targetPos[8] < -this.maxScroll) {
                    this.targetPos[8] = -this.maxScroll;
                }
            }

            this.animation = 3;
            if (this.mode == 2) {
                // How far the selected text, in the highlighted font 1, is wider than the target
                // panel. A step of -1 starts it sliding left. Text 260 wide in a 200-pixel panel
                // swings between -38 and 38.
                this.marqueeRange = UiContext.stringWidth(((String[]) this.items)[this.selected],
                        1) - this.targetPos[2];
                this.marqueeOffset = 0;
                this.marqueeStep = -1;
                return;
            }
            this.updateValueText();
        }

    }

    // walk forwards or backwards through string items
    private void moveSelection(boolean forward, String[] list) {
        int index = this.selected;

        do {
            if (forward) {
                ++index;
                index %= list.length;
            } else if (--index < 0) {
                index = list.length - 1;
            }
        } while (this.mode == 1 && !OptionData.visible[index]);

        this.setSelected(index);
    }

    // update the value string of the selected option
    private void updateValueText() {
        if (this.mode != 1) {
            return;
        }
        StringBuffer text = (StringBuffer) this.items;
        text.setLength(0);
        if (OptionData.hasValue(this.selected,
                OptionData.valueIndex(this.selected) - 1)) {
            text.append("< ");
        }

        text.append(OptionData.valueText(this.selected));
        if (OptionData.hasValue(this.selected,
                OptionData.valueIndex(this.selected) + 1)) {
            text.append(" >");
        }

    }

    // get the required width
    private int contentWidth() {
        int width = 0;
        switch (this.mode) {
            // The option list, editor and columns always take the full width, so a fit panel
            // shrinks only in height.
            case 1:
            case 4:
            case 5:
                width = this.getMaxWidth();
                break;
            // Choices are measured in font 1, the font the selected choice is drawn in, so the
            // highlighted row fits.
            case 2:
                width = UiContext.maxStringWidth((String[]) this.items, 1);
                break;
            case 3:
                width = UiContext.maxStringWidth((String[]) this.items, 0);
                break;
            // Mixed content takes the widest element: each Item reports its own width, and each
            // String[] group gives its widest string.
            case 7: {
                Object[] list = (Object[]) this.items;

                for (int index = 0; index < list.length; ++index) {
                    int itemWidth;
                    if (list[index] instanceof Item) {
                        itemWidth = ((Item) list[index]).getWidth();
                    } else {
                        itemWidth = UiContext.maxStringWidth((String[]) list[index], 0);
                    }

                    if (itemWidth > width) {
                        width = itemWidth;
                    }
                }
                break;
            }
            // Mode 6 and mode 0 need no width, so fit shrinks the panel to its padding.
            default:
                break;
        }

        return width;
    }

    // get the required height
    private int contentHeight() {
        int height = 0;
        switch (this.mode) {
            case 1:
                // Counts only the visible options, which matches the rows paintLate draws.
                for (int index = 0; index < OptionData.visible.length; ++index) {
                    if (OptionData.visible[index]) {
                        height += this.rowHeight;
                    }
                }
                break;
            case 2:
                height = ((String[]) this.items).length * rowHeight;
                break;
            case 3:
                height = ((String[]) this.items).length * rowHeight;
                break;
            case 4: {
                String[] lines = (String[]) ((Object[]) this.items)[0];
                if (lines != null) {
                    height = lines.length * rowHeight;
                    height += 4;
                }

                // The keyboard takes (len + 3 + perLine) / perLine rows. The +3 leaves room for
                // Del and End, as in paintKeys. With 40 keys and 14 per line: 57 / 14 = 4 rows,
                // then a 4-pixel gap and one row for the typed text.
                int perLine = this.getCharsPerLine();
                int keysHeight = height + (((String) ((Object[]) this.items)[2]).length()
                        + 3 + perLine) / perLine * rowHeight;
                keysHeight += 4;
                height = keysHeight + this.rowHeight;
                break;
            }
            case 5:
                height = ((String[][]) this.items)[0].length * rowHeight;
                break;
            case 7:
                height = UiContext.itemsHeight((Object[]) this.items, rowHeight);
                break;
            default:
                break;
        }

        if (this.title != null) {
            height += this.titleHeight;
        }

        return height;
    }

    // on pressing the key under the cursor
    private void pressKey() {
        // Characters are appended, Del removes the last character, and End starts the close
        // without setting a result.
        String chars = (String) ((Object[]) this.items)[2];
        StringBuffer buffer = (StringBuffer) ((Object[]) this.items)[1];
        int length = chars.length();
        if (this.selected < length) {
            buffer.append(chars.charAt(this.selected));
            // A character stays only if the typed text, in font 0, is no wider than the maximum
            // width minus the width of a fixed sample string. Otherwise the character just added
            // is removed again.
            int limit = this.getMaxWidth() - UiContext.stringWidth("0. 00000", 0);
            if (UiContext.stringWidth(buffer.toString(), 0) > limit) {
                buffer.deleteCharAt(buffer.length() - 1);
                return;
            }
        } else if (this.selected < length + 2) {
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
                return;
            }
        } else if (this.selected < length + 4) {
            this.startClose();
        }

    }

    /**
     * Called once per frame. In order it updates the overlay and drift, the items, the marquee,
     * the animation and the keys, then checks for closing, then increments ticks. Only the first
     * matching key group is handled in each frame.
     */
    public final void update() {
        UiContext ui = UiContext.getInstance();
        if (this.overlay != null) {
            this.overlay.update();
            if (this.hasAllFlags(4)) {
                int oldX = ui.scrollX;
                int oldY = ui.scrollY;
                ui.scroll(this.driftX, this.driftY, true);
                if (oldX == ui.scrollX) {
                    this.driftX *= -1;
                }

                if (oldY == ui.scrollY) {
                    this.driftY *= -1;
                }
            }
        }

        if (this.mode == 7) {
            Object[] list = (Object[]) this.items;

            for (int index = 0; index < list.length; ++index) {
                if (list[index] instanceof Item) {
                    ((Item) list[index]).update();
                }
            }
        }

        // Runs only when the selected choice is wider than the panel. The offset moves back and
        // forth between the two limits.
        if (this.mode == 2 && this.marqueeRange > 0) {
            this.marqueeOffset += this.marqueeStep;
            if (this.marqueeStep < 0) {
                int min = this.marqueeRange / -2 - padding;
                if (this.marqueeOffset < min) {
                    this.marqueeOffset = min;
                    this.marqueeStep = -this.marqueeStep;
                }
            } else {
                int max = this.marqueeRange / 2 + padding;
                if (this.marqueeOffset > max) {
                    this.marqueeOffset = max;
                    this.marqueeStep = -this.marqueeStep;
                }
            }
        }

        // Each of the nine position values moves toward its target independently, so size, scroll,
        // labels and header can arrive at different frames.
        if (this.ticks >= 0) {
            for (int index = 0; index < this.curPos.length; ++index) {
                if (this.curPos[index] != this.targetPos[index]) {
                    switch (this.animation) {
                        case 1:
                            this.curPos[index] = this.targetPos[index];
                            break;
                        case 2: {
                            if (this.targetPos[index] - this.curPos[index] < 0) {
                                // The shift uses ticks - 1, so the first frame after reset or
                                // startClose moves one pixel and each later frame doubles the
                                // step.
                                int step = -1 << this.ticks - 1;
                                if (step < this.targetPos[index] - this.curPos[index]) {
                                    this.curPos[index] = this.targetPos[index];
                                    break;
                                }
                                this.curPos[index] += step;
                                break;
                            }
                            int step = 1 << this.ticks - 1;
                            if (step > this.targetPos[index] - this.curPos[index]) {
                                this.curPos[index] = this.targetPos[index];
                                break;
                            }
                            this.curPos[index] += step;
                            break;
                        }
                        case 3: {
                            int delta = this.targetPos[index] - this.curPos[index];
                            if (delta <= 3 && delta >= -3) {
                                if (delta <= 1 && delta >= -1) {
                                    this.curPos[index] += delta;
                                    break;
                                }
                                // The remaining distance is 2 or 3 here, so halving moves 1 pixel
                                // and the last pixel is covered when the distance reaches 1.
                                this.curPos[index] += delta / 2;
                                break;
                            }
                            this.curPos[index] += delta / 4;
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }

        int keys = ui.keys;
        if (keys != 0 && this.closeTick < 0) {
            // Bits 256 or 512 press the current item. On the option list this runs the handler
            // only for rows with no value text. In the editor it presses the keyboard key. Other
            // modes close with the left label.
            if ((keys & 768) != 0) {
                switch (this.mode) {
                    case 1:
                        if (OptionData.valueText(this.selected) == null) {
                            UiContext.optionHandler.handleOption(this.selected);
                        }
                        break;
                    case 4:
                        this.pressKey();
                        break;
                    default:
                        if (this.leftLabel != null && (this.mode != 6 || (keys & 512) != 0)) {
                            this.result = this.leftLabel;
                            this.startClose();
                        }
                        break;
                }
            } else if ((keys & 1024) != 0) {
                if (this.rightLabel != null) {
                    this.result = this.rightLabel;
                    this.startClose();
                }
            } else if ((keys & 64) != 0) {
                switch (this.mode) {
                    case 1:
                        this.moveSelection(true, OptionData.names);
                        break;
                    case 2:
                        this.moveSelection(true, (String[]) this.items);
                        break;
                    case 3:
                    case 5:
                    case 7:
                        if (this.maxScroll > 0) {
                            this.targetPos[8] -= this.curPos[3] - padding * 2
                                    - rowHeight;
                            if (this.targetPos[8] < -this.maxScroll) {
                                this.targetPos[8] = -this.maxScroll;
                            }

                            this.animation = 3;
                        }
                        break;
                    case 4: {
                        String chars = (String) ((Object[]) this.items)[2];
                        // A keyboard row down. Once the panel reaches its target width this equals
                        // getCharsPerLine: with width 240 and padding 8, (232 - 16) / 15 = 14. The
                        // cursor stops at the last End index rather than wrapping.
                        int step = (this.curPos[2] - padding * 2) / charWidth;
                        this.selected += step;
                        if (this.selected > chars.length() + 3) {
                            this.selected = chars.length() + 3;
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else if ((keys & 2) != 0) {
                switch (this.mode) {
                    case 1:
                        this.moveSelection(false, OptionData.names);
                        break;
                    case 2:
                        this.moveSelection(false, (String[]) this.items);
                        break;
                    case 3:
                    case 5:
                    case 7:
                        this.targetPos[8] += this.curPos[3] - padding * 2
                                - rowHeight;
                        if (this.targetPos[8] > 0) {
                            this.targetPos[8] = 0;
                        }

                        this.animation = 3;
                        break;
                    case 4: {
                        int step = (this.curPos[2] - padding * 2) / charWidth;
                        this.selected -= step;
                        if (this.selected < 0) {
                            this.selected = 0;
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else if ((keys & 4) != 0) {
                switch (this.mode) {
                    case 1:
                        // OptionData.setValue reports whether the value changed. Only then are the
                        // arrows rebuilt and the handler told which option changed.
                        if (OptionData.setValue(this.selected, (byte) (OptionData.valueIndex(this.selected) - 1))) {
                            this.updateValueText();
                            UiContext.optionHandler.handleOption(this.selected);
                        }
                        break;
                    case 4: {
                        int length = ((String) ((Object[]) this.items)[2]).length();
                        // Left in the editor: from the first key it wraps to End, within the
                        // characters it steps back, from Del it goes to the last character, and
                        // from End it goes to Del.
                        if (this.selected == 0) {
                            this.selected = length + 2;
                        } else if (this.selected < length && this.selected > 0) {
                            --this.selected;
                        } else if (this.selected < length + 2) {
                            this.selected = length - 1;
                        } else {
                            this.selected = length;
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else if ((keys & 32) != 0) {
                switch (this.mode) {
                    case 1:
                        if (OptionData.setValue(this.selected, (byte) (OptionData.valueIndex(this.selected) + 1))) {
                            this.updateValueText();
                            UiContext.optionHandler.handleOption(this.selected);
                        }
                        break;
                    case 4: {
                        int length = ((String) ((Object[]) this.items)[2]).length();
                        // Right mirrors left: the last character moves to Del, Del moves to End,
                        // and End wraps to the first key.
                        if (this.selected < length) {
                            ++this.selected;
                        } else if (this.selected < length + 2) {
                            this.selected = length + 2;
                        } else if (this.selected >= length + 2) {
                            this.selected = 0;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // closeTick is above 0 only after startClose, so an open panel never hides here.
        if (this.closeTick > 0 && this.ticks > this.closeTick) {
            this.setFlag(1, false);
        }

        ++this.ticks;
    }

    // get the number of chars per line
    private int getCharsPerLine() {
        // At least 1 per line, so the row-count division in contentHeight and the wrap in
        // paintKeys never use zero.
        int perLine = this.getMaxWidth() / this.charWidth;
        if (perLine <= 0) {
            perLine = 1;
        }

        return perLine;
    }

    // render the on-screen keyboard of the text editor
    public final int paintKeys(Graphics graphics, int centerX, int top) {
        UiContext ui = UiContext.getInstance();
        String chars = (String) ((Object[]) this.items)[2];
        String del = (String) ((Object[]) this.items)[3];
        String end = (String) ((Object[]) this.items)[4];
        int length = chars.length();
        int color = graphics.getColor();
        ui.setFont(graphics, 0);
        int perLine = this.getCharsPerLine();
        // Centres the grid of keys, each charWidth wide, on centerX and shifts it 4 pixels right.
        int left = centerX - perLine * this.charWidth / 2;
        left += 4;
        int x = left + 1;
        int y = top + 1;

        // first pass draws the shadow, second the text
        for (int pass = 0; pass < 2; ++pass) {
            if (pass == 0) {
                graphics.setColor(this.shadowColor);
            } else {
                graphics.setColor(color);
                x = left;
                y = top;
            }

            int remaining = perLine;

            for (int index = 0; index < length; ++index) {
                ui.drawChar(graphics, index == this.selected ? 1 : 0, chars.charAt(index),
                        x, y, 0);
                if (--remaining == 0) {
                    x = left;
                    remaining = perLine;
                    if (pass == 0) {
                        x++;
                    }

                    y += this.rowHeight;
                } else {
                    x += this.charWidth;
                }
            }

            // Del and End go on the last key row only if at least 3 key slots remain on it.
            // Otherwise they start a new row. With 40 keys and 14 per line, 2 remain, so they move
            // down.
            if (remaining < 3) {
                x = left;
                y += this.rowHeight;
            }

            // Del is highlighted for either of its two cursor indices, and End, drawn 22 pixels to
            // its right, for either of its two.
            ui.drawText(graphics,
                    this.selected != length && this.selected != length + 1 ? 0 : 1, del, x,
                    y, 0);
            x += 22;
            ui.drawText(graphics,
                    this.selected != length + 2 && this.selected != length + 3 ? 0 : 1, end, x,
                    y, 0);
        }

        // Returns the y below the Del and End row, where paintLate draws the typed text.
        return y + this.rowHeight;
    }

    public final void paint(Graphics graphics) {
        UiContext ui = UiContext.getInstance();
        // An overlay replaces the plain background, and paintLate then draws the panel over it.
        if (this.overlay != null) {
            this.overlay.paint(graphics);
            return;
        }
        ui.paintBackground(graphics, 0);
    }

    public final void paintLate(Graphics graphics) {
        UiContext ui = UiContext.getInstance();
        if (this.overlay != null) {
            this.overlay.paintLate(graphics);
        }

        if (headerImage != null) {
            headerImage.draw(graphics, this.curPos[6], this.curPos[7], 1, false);
        }

        graphics.setColor(this.labelColor);
        // On the option list the left label is hidden when OptionData.choices has an entry for the
        // selected row.
        if (this.leftLabel != null && this.leftLabel.length() > 0
                && (this.mode != 1
                || OptionData.choices[this.selected] == null)) {
            ui.drawShadowedText(graphics, 3, this.leftLabel, this.curPos[4],
                    ui.bottom - 4, Graphics.BOTTOM | Graphics.LEFT, this.shadowColor);
        }

        if (this.rightLabel != null && this.rightLabel.length() > 0) {
            ui.drawShadowedText(graphics, 3, this.rightLabel, this.curPos[5],
                    ui.bottom - 4, Graphics.BOTTOM | Graphics.RIGHT, this.shadowColor);
        }

        graphics.setColor(this.textColor);
        int centerX = this.curPos[0] + this.curPos[2] / 2;
        int top = this.curPos[1];
        // Mode 6 has no panel: only the title, centred at the panel top, and the labels.
        if (this.mode == 6) {
            if (this.title != null) {
                ui.drawShadowedText(graphics, 3, this.title, centerX, top,
                        Graphics.TOP | Graphics.HCENTER, this.shadowColor);
                return;
            }
        } else {
            if (this.drawBorder) {
                graphics.setColor(this.fillColor);
                graphics.fillRect(this.curPos[0], this.curPos[1], this.curPos[2], this.curPos[3]);
                graphics.setColor(this.textColor);
                graphics.drawRect(this.curPos[0], this.curPos[1], this.curPos[2] - 1, this.curPos[3] - 1);
            }

            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            // Content is clipped to the inside of the border so scrolled rows do not spill over.
            // The caller's clip is saved above and restored after the switch.
            graphics.clipRect(this.curPos[0] + 1, this.curPos[1] + 1, this.curPos[2] - 2,
                    this.curPos[3] - 2);
            // The scroll offset in curPos[8] moves every row, the title included, up as the panel
            // scrolls.
            int y = top + (this.padding + this.curPos[8]);
            if (this.title != null) {
                // In the scrolling text modes the title can scroll out of view, so it is drawn
                // faded near the panel's top and bottom edges, like the rows.
                if (this.mode != 3
                        && this.mode != 5
                        && this.mode != 7) {
                    ui.drawShadowedText(graphics, 2, this.title, centerX, y, Graphics.TOP | Graphics.HCENTER,
                            this.shadowColor);
                } else {
                    ui.drawFadedText(graphics, 2, this.title, centerX, y, Graphics.TOP | Graphics.HCENTER,
                            this.titleHeight, this.shadowColor, this.curPos[1],
                            this.curPos[1] + this.curPos[3], 30, this.fillColor);
                }

                y += this.titleHeight;
            }

            switch (this.mode) {
                case 1:
                    for (int index = 0; index < OptionData.names.length; ++index) {
                        if (OptionData.visible[index]) {
                            ui.drawShadowedText(graphics, index == this.selected ? 1 : 0,
                                    OptionData.names[index], this.curPos[0] + this.padding,
                                    y, Graphics.TOP | Graphics.LEFT, this.shadowColor);
                            String value = OptionData.valueText(index);
                            if (value != null) {
                                // The selected row shows the buffer from updateValueText, with its
                                // arrows. Other rows show the plain value text.
                                if (index == this.selected) {
                                    ui.drawShadowedText(graphics, 0,
                                            ((StringBuffer) this.items).toString(),
                                            this.curPos[0] + this.curPos[2] - this.padding,
                                            y, Graphics.TOP | Graphics.RIGHT, this.shadowColor);
                                } else {
                                    ui.drawShadowedText(graphics, 0, value,
                                            this.curPos[0] + this.curPos[2] - this.padding,
                                            y, Graphics.TOP | Graphics.RIGHT, this.shadowColor);
                                }
                            }

                            y += this.rowHeight;
                        }
                    }
                    break;
                case 2:
                    // Only the selected choice uses the highlighted font and the marquee offset.
                    for (int index = 0; index < ((String[]) this.items).length; ++index) {
                        if (index == this.selected) {
                            ui.drawShadowedText(graphics, 1, ((String[]) this.items)[index],
                                    centerX + this.marqueeOffset, y, Graphics.TOP | Graphics.HCENTER,
                                    this.shadowColor);
                        } else {
                            ui.drawShadowedText(graphics, 0, ((String[]) this.items)[index],
                                    centerX, y, Graphics.TOP | Graphics.HCENTER, this.shadowColor);
                        }

                        y += this.rowHeight;
                    }
                    break;
                case 3:
                    if (this.items != null) {
                        ui.drawFadedLines(graphics, 0, (String[]) this.items, this.curPos[0] + this.padding, y,
                                Graphics.TOP | Graphics.LEFT, this.rowHeight, this.shadowColor,
                                this.curPos[1], this.curPos[1] + this.curPos[3], 30,
                                this.fillColor);
                    }
                    break;
                case 4: {
                    String[] lines = (String[]) ((Object[]) this.items)[0];
                    if (lines != null) {
                        y = ui.drawShadowedLines(graphics, 0, lines, this.curPos[0] + this.padding, y,
                                Graphics.TOP | Graphics.LEFT, this.rowHeight, this.shadowColor);
                        y += 4;
                    }

                    // The typed text is drawn in quotes, 4 pixels below the keyboard.
                    int textY = this.paintKeys(graphics, centerX, y) + 4;
                    StringBuffer buffer = (StringBuffer) ((Object[]) this.items)[1];
                    String quoted = '"' + buffer.toString() + '"';
                    ui.drawShadowedText(graphics, 0, quoted, centerX, textY,
                            Graphics.TOP | Graphics.HCENTER, this.shadowColor);
                    break;
                }
                case 5: {
                    String[] leftColumn = ((String[][]) this.items)[0];
                    String[] rightColumn = ((String[][]) this.items)[1];

                    for (int index = 0; index < leftColumn.length; ++index) {
                        ui.drawFadedText(graphics, 0, leftColumn[index], this.curPos[0] + this.padding,
                                y, Graphics.TOP | Graphics.LEFT, this.rowHeight, this.shadowColor,
                                this.curPos[1], this.curPos[1] + this.curPos[3], 30,
                                this.fillColor);
                        ui.drawFadedText(graphics, 0, rightColumn[index], this.curPos[0]
                                        + this.curPos[2] - this.padding, y, Graphics.TOP | Graphics.RIGHT,
                                this.rowHeight, this.shadowColor, this.curPos[1], this.curPos[1]
                                        + this.curPos[3], 30, this.fillColor);
                        y += this.rowHeight;
                    }
                    break;
                }
                case 7:
                    if (this.items != null) {
                        ui.drawFadedItems(graphics, 0, (Object[]) this.items, this.curPos[0]
                                        + this.padding, y, Graphics.TOP | Graphics.LEFT,
                                this.rowHeight, this.shadowColor,
                                this.curPos[1], this.curPos[1] + this.curPos[3], 30,
                                this.fillColor);
                    }
                    break;
                default:
                    break;
            }

            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            if (scrollArrows != null) { // scroll arrows
                // The first arrow shows while the content is scrolled down from the top, and the
                // second while more lies below. Each moves one pixel every 5 ticks.
                if (this.curPos[8] < 0) {
                    scrollArrows.draw(graphics,
                            this.curPos[0] + this.curPos[2] - scrollArrows.bounds[2] / 2,
                            this.curPos[1] + this.curPos[3] - scrollArrows.bounds[3] / 2 - this.ticks / 5 % 2, 2, false);
                }

                if (this.curPos[8] > -this.maxScroll) {
                    scrollArrows.draw(graphics,
                            this.curPos[0] + this.curPos[2] - scrollArrows.bounds[2] / 2,
                            this.curPos[1] + this.curPos[3] - scrollArrows.bounds[3] / 2 + this.ticks / 5 % 2, 1, false);
                }
            }
        }

    }

    public final boolean isScrollable() {
        // Depends on the last layout call, so it reflects only the content set most recently.
        return this.maxScroll != 0;
    }
}
