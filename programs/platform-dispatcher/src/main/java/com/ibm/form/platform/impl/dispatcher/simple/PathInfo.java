/*
 * Stores path strings in a character trie that maps each registered path to a processor object and
 * finds the longest registered prefix of a lookup path. Each node keeps its children in PathRange
 * blocks, each an array covering a contiguous span of code points, so a child is found by scanning
 * the blocks and then indexing into one. addProcessor and removeProcessor recurse one char per
 * level, growing or trimming blocks on the way, while findProcessor walks down iteratively. All
 * three calls must start from the same root node.
 */
package com.ibm.form.platform.impl.dispatcher.simple;

public class PathInfo
{
    /**
     * Child blocks of this node; null when it has none, which lets removeProcessor prune the node.
     */
    public PathRange[] ranges = null;
    public Object processor = null;
    /**
     * Whole registered path, set only on the node where that path ends.
     */
    public String path = null;

    /**
     * Registers aProcessor under aPath from offset on; registering the same path again replaces
     * the earlier processor.
     */
    public void addProcessor(char[] aPath, int offset, Object aProcessor)
    {
        if(offset == aPath.length)
        {
            processor = aProcessor;
            path = new String(aPath);
        }
        else
        {
            int codePoint = Character.codePointAt(aPath, offset);
            PathRange range = null;
            PathRange closeRange = null;
            if(ranges != null)
            {
                // Takes the first block that holds the code point; failing that, remembers the
                // last block within 100 of its bounds, so nearby chars share one array instead of
                // adding a block.
                for(int i=0; i<ranges.length; i++)
                {
                    if(ranges[i].lowerRange <= codePoint && ranges[i].higherRange >= codePoint)
                    {
                        range = ranges[i];
                        break;
                    }
                    else if(ranges[i].lowerRange-100 <= codePoint && ranges[i].higherRange+100 >= codePoint)
                    {
                        closeRange = ranges[i];
                    }
                }
            }
            if(range == null && closeRange != null)
            {
                range = closeRange;
            }
            // A new block starts with bounds 0 and 0 and no array; the widening below treats 0 as
            // unset.
            if(range == null)
            {
                range = new PathRange();
                PathRange[] newRanges = new PathRange[ranges == null ? 1 : ranges.length+1];
                if(ranges != null)
                {
                    System.arraycopy(ranges, 0, newRanges, 0, ranges.length);
                }
                ranges = newRanges;
                ranges[ranges.length-1] = range;
            }
            if(range.lowerRange <= codePoint && range.higherRange >= codePoint)
            {
            }
            else
            {
                // Widens the block to include the code point: [97,99] plus 'f' (102) gives
                // [97,102] with the old slots copied to index 0, while adding 'A' (65) gives
                // [65,99] with the old slots copied to index 32.
                int newLowerRange = range.lowerRange == 0 ? codePoint :
                                        (range.lowerRange > codePoint ? codePoint : range.lowerRange);
                int newHigherRange = range.higherRange == 0 ? codePoint :
                                        (range.higherRange < codePoint ? codePoint : range.higherRange);
                int newSpread = newHigherRange-newLowerRange+1;
                int oldSpread = range.higherRange - range.lowerRange + 1;
                PathInfo [] newInfos = new PathInfo[newSpread];
                if(range.infos != null)
                {
                    System.arraycopy(range.infos, 0, newInfos, range.lowerRange-newLowerRange, oldSpread);
                }
                range.infos = newInfos;
                range.lowerRange = newLowerRange;
                range.higherRange = newHigherRange;
            }
            PathInfo currentPathInfo = range.infos[codePoint-range.lowerRange];
            if(currentPathInfo == null)
            {
                currentPathInfo = new PathInfo();
                range.infos[codePoint-range.lowerRange] = currentPathInfo;
            }
            // Recurses with the next char; offset moves by one char per level.
            currentPathInfo.addProcessor(aPath, offset+1, aProcessor);
        }
    }

    /**
     * Clears aProcessor from aPath only if that same object is stored there, then prunes emptied
     * nodes and blocks on the way back up.
     */
    public void removeProcessor(char[] aPath, int offset, Object aProcessor)
    {
        if(aPath.length == offset)
        {
            if(processor == aProcessor)
            {
                processor = null;
                path = null;
            }
        }
        else
        {
            int codePoint = Character.codePointAt(aPath, offset);
            PathRange range = null;
            if(ranges != null)
            {
                for(int i=0; i<ranges.length; i++)
                {
                    if(ranges[i].lowerRange <= codePoint && ranges[i].higherRange >= codePoint)
                    {
                        range = ranges[i];
                        break;
                    }
                }
            }
            if(range == null)
            {
                return;
            }
            PathInfo currentPathInfo = range.infos[codePoint-range.lowerRange];
            if(currentPathInfo == null)
            {
                return;
            }
            currentPathInfo.removeProcessor(aPath, offset+1, aProcessor);
            // A child with no processor and no blocks is dropped so findProcessor cannot step into
            // it.
            if(currentPathInfo.processor == null && currentPathInfo.ranges == null)
            {
                range.infos[codePoint-range.lowerRange] = null;
            }
            // When an end slot is empty, the block is cut to its first and last used slots; for
            // example [97,102] with only slot 5 used becomes [102,102] of size 1.
            if(range.infos[0] == null || range.infos[range.infos.length-1] == null)
            {
                int newLowerRange = 0;
                int newHigherRange = 0;
                int oldLowerStart = 0;
                int oldHigherEnd = 0;
                for(int counter=0; counter<range.infos.length; counter++)
                {
                    if(range.infos[counter] != null)
                    {
                        newLowerRange = range.lowerRange + counter;
                        oldLowerStart = counter;
                        break;
                    }
                }
                for(int counter=range.infos.length-1; counter>=0; counter--)
                {
                    if(range.infos[counter] != null)
                    {
                        newHigherRange = range.higherRange - (range.infos.length-1-counter);
                        oldHigherEnd = counter;
                        break;
                    }
                }
                // If no used slot is found, newLowerRange stays 0 and the block is emptied.
                if(newLowerRange == 0)
                {
                    range.higherRange = 0;
                    range.lowerRange = 0;
                    range.infos = null;
                }
                else
                {
                    int newSpread = newHigherRange-newLowerRange+1;
                    PathInfo [] newInfos = new PathInfo[newSpread];
                    System.arraycopy(range.infos, oldLowerStart,
                            newInfos, 0, oldHigherEnd-oldLowerStart+1);
                    range.infos = newInfos;
                    range.lowerRange = newLowerRange;
                    range.higherRange = newHigherRange;
                }
            }
            // An emptied block is removed, and removing the last one sets ranges to null so the
            // parent can prune this node too.
            if(range.infos == null)
            {
                if(ranges.length == 1)
                {
                    ranges = null;
                }
                else
                {
                    PathRange[] newRanges = new PathRange[ranges.length-1];
                    int other = 0;
                    for(int i=0; i<ranges.length; i++)
                    {
                        if(ranges[i] != range)
                        {
                            newRanges[other++] = ranges[i];
                        }
                    }
                    ranges = newRanges;
                }
            }
        }
    }

    /**
     * Returns the node of the longest registered prefix of aPath, or null when none matches.
     * Matching is per char, not per path segment: with /a and /a/b registered, /a/c and /abc both
     * return the /a node, and /a/b returns its own node. The caller reads processor and path from
     * the result.
     */
    public PathInfo findProcessor(char[] aPath)
    {
        PathInfo returnValue = null;
        PathInfo currentPathInfo = this;
        PathInfo lastProcessorPathInfo = null;
        for(int offset = 0; offset<aPath.length; offset++)
        {
            // Checked before each char is consumed, so a processor registered on the root under
            // the empty path also counts as a match.
            if(currentPathInfo.processor != null)
            {
                lastProcessorPathInfo = currentPathInfo;
            }
            int codePoint = Character.codePointAt(aPath, offset);
            PathRange range = null;
            if(currentPathInfo.ranges != null)
            {
                for(int i=0; i<currentPathInfo.ranges.length; i++)
                {
                    if(currentPathInfo.ranges[i].lowerRange <= codePoint && currentPathInfo.ranges[i].higherRange >= codePoint)
                    {
                        range = currentPathInfo.ranges[i];
                        break;
                    }
                }
            }
            if(range == null)
            {
                returnValue = lastProcessorPathInfo;
                break;
            }
            currentPathInfo = range.infos[codePoint-range.lowerRange];
            if(currentPathInfo == null)
            {
                returnValue = lastProcessorPathInfo;
                break;
            }
        }
        // Reached when every char was consumed; the final node wins only if it has its own
        // processor.
        if(returnValue == null)
        {
            returnValue = currentPathInfo != null ?
                    (currentPathInfo.processor == null ? lastProcessorPathInfo : currentPathInfo)
                    : lastProcessorPathInfo;
        }
        return returnValue;
    }
}
