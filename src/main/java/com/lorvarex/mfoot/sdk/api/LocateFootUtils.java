/*
 * Finds, in a w by h edge grid indexed [x][y], a continuous line through the most edge cells, and
 * then that line's outermost point toward one side of the foot. finBestPointForFoot calls
 * liangliangExploreFoot, which for Left and Right transposes the grid, runs the Head or Tail
 * search and transposes back. _liangliangExploreFoot shifts the grid to 1-based indexing for suan,
 * whose dynamic-programming search draws the line, and shifts the result back. Cells are summed as
 * counts, so edge cells are expected to be 1 and the rest 0.
 */
package com.lorvarex.mfoot.sdk.api;

import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.Point;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;

public class LocateFootUtils {

    /**
     * Side to search: Head takes the smallest y, Tail the largest y, Left the smallest x and Right
     * the largest x.
     */
    public static final int Type_Tail = 1;
    public static final int Type_Head = 2;
    public static final int Type_Left = 3;
    public static final int Type_Right = 4;

    private void saveData(int[][] result, int step,int w,int h) {
        StringBuffer sb = new StringBuffer();
        for(int row=0;row<h;row++){
            for(int col=0;col<w;col++){
                sb.append(result[col][row]);
                sb.append(" ");
            }
            sb.append("\r\n");
        }
        try {
            File footfile = new File(Utils.getBaseDir(),"footdata"+".txt");
            Utils.saveFile(footfile,sb.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //在探测出的边线上取该方向最靠外的点
    public static Point finBestPointForFoot(int[][] data,int type,int w,int h){
        int[][] resultData = liangliangExploreFoot(data,  type,  w,  h);
        if(resultData==null){
            return null;
        }
        // Columns are scanned left to right and the strict test keeps the first column holding the
        // smallest y; line cells (2,5), (3,4), (4,4) give (3,4).
        if(type == Type_Head){
            //取一条直线，y最小
            int val = Integer.MAX_VALUE;
            int pos_x = 0;
            for(int x =0;x<w;x++){
                for(int y=0;y<h;y++){
                    if( resultData[x][y]==1){
                        if(y<val){
                            val = y;
                            pos_x = x;
                        }
                    }
                }
            }
            // Null when the line grid holds no 1, which is what an edge grid without edge cells
            // produces.
            if(val==Integer.MAX_VALUE){
                return null;
            }else{
                return new Point(pos_x, val);
            }
        }else if(type == Type_Tail){
            int val = Integer.MIN_VALUE;
            int pos_x = 0;
            for(int x =0;x<w;x++){
                for(int y=0;y<h;y++){
                    if(resultData[x][y]==1 ){
                       if(y>val){
                           val = y;
                           pos_x=x;
                       }
                    }
                }
            }
            if(val==Integer.MIN_VALUE){
                return null;
            }else{
                return new Point(pos_x, val);
            }
        }else if(type == Type_Left){
            int val = Integer.MAX_VALUE;
            int pos_x = 0;
            // Rows are scanned outer here, so pos_x holds the row and ties keep the smallest row.
            for(int y =0;y<h;y++){
                for(int x=0;x<w;x++){
                    if(resultData[x][y]==1){
                        if(x<val){
                            val = x;
                            pos_x = y;
                        }
                    }
                }
            }
            if(val==Integer.MAX_VALUE){
                return null;
            }else{
                return new Point(val, pos_x);
            }
        }else if(type == Type_Right){
            int val = Integer.MIN_VALUE;
            int pos_x = 0;
            for(int y =0;y<h;y++){
                for(int x=0;x<w;x++){
                    if(resultData[x][y]==1){
                        if(x>val){
                            val = x;
                            pos_x = y;
                        }
                    }
                }
            }
            if(val==Integer.MIN_VALUE){
                return null;
            }else{
                return new Point(val, pos_x);
            }
        }
        else{
            throw  new UnsupportedOperationException();
        }
    }

    /**
     * Returns a w by h grid indexed [x][y] with 1 on the found line, or null for an empty input.
     */
    public static int[][] liangliangExploreFoot(int[][] data, int type, int w, int h) {
        if(data.length==0){
            return null;
        }
        if(type != Type_Head && type != Type_Tail){
            // Transposing swaps x and y, so Left becomes a Head search and Right a Tail search,
            // with w and h swapped.
            data = rotateData(data);
            if(data.length==0){
                return null;
            }
            if(type == Type_Left){
                return  rotateData(_liangliangExploreFoot(data, Type_Head, h, w));
            }else {
                return  rotateData(_liangliangExploreFoot(data, Type_Tail, h, w));
            }
        }else{
            return  _liangliangExploreFoot(data, type, w, h);
        }
    }

    /**
     * Transposes a rectangular grid: a grid of 2 rows by 3 columns becomes 3 rows by 2 columns,
     * with newData[col][row] taken from data[row][col].
     */
    private static int[][] rotateData(int[][] data) {
        int w1 = data[0].length;
        int h1 = data.length;
        int[][] newData = new int[w1][h1];
        for(int row = 0;row<data.length;row++){
            for(int col = 0;col<data[row].length;col++){
                newData[col][row] = data[row][col];
            }
        }
        return newData;
    }

    /**
     * For a grid passed as [x][y], srcData becomes [y][x] shifted by one, the layout suan reads as
     * data[row][col]; its [row][col] answer is copied back to a 0-based [x][y] grid.
     */
    private static int[][] _liangliangExploreFoot(int[][] data, int type, int w, int h) {
        //出发状态设置
        int w2 = data[0].length;
        int h2 = data.length;
        int[][] srcData = new int[w2+1][h2+1];
        for(int row = 0;row<data.length;row++){
            for(int col = 0;col<data[0].length;col++){
                srcData[col+1][row+1] = data[row][col];
            }
        }
        // Most rows the line may move between neighboring columns.
        int plus = 1;
        int[][] resultData = suan(srcData, w,h, type, plus);
        int[][] newData2 = new int[w][h];
        for(int row = 1;row<=h;row++){
            for(int col = 1;col<=w;col++){
                newData2[col-1][row-1] = resultData[row][col];
            }
        }
        return newData2;
    }

    /**
     * Every array in suan is size by size and indices reach w, h + plus and h + 1, so with plus of
     * 1, w may be at most 600 and h at most 599; each call allocates seven such arrays.
     */
    private static int size = 601;

    // 动态规划：从左右两侧累计，找出经过最多边缘点的连续路径并画出
    private static int[][] suan(int[][] data, int w, int h, int type, int plus) {
        int[][] state = new int[size][size];
        int[][] leftRight = new int[size][size];
        int[][] leftRight1 = new int[size][size];
        int[][] leftRightK = new int[size][size];
        int[][] leftRightK1 = new int[size][size];
        int[] paths = new int[size];
        int[][] resultData = new int[size][size];

        int x = 1, y;
        for (x = 1; x <= h; x++) {
            for (y = 1; y <= w; y++) {
                // state is [column][row]; Head flips the rows so that in both cases the side being
                // searched lies at high row numbers.
                state[y][type == Type_Tail ? x : (h - x + 1)] = data[x][y];
            }
        }

        for (x = 1; x <= h; x++) {
            if (state[1][x] == 1) {
                leftRight[1][x] = 1;
            } else {
                leftRight[1][x] = 0;
            }
        }

        for (x = 1; x <= h; x++) {
            if (state[w][x] == 1) {
                leftRight1[w][x] = 1;
            } else {
                leftRight1[w][x] = 0;
            }
        }

        // leftRight[c][r] is the most edge cells on a path from column 1 to (c, r) whose row stays
        // the same or grows by up to plus per column, counting the cells the step passes;
        // leftRightK keeps the step for backtracking.
        for (int i1 = 1; i1 < w; i1++) {
            for (x = 1; x <= h; x++) {
                if (leftRight[i1][x] + state[i1 + 1][x] > leftRight[i1 + 1][x]) {
                    leftRight[i1 + 1][x] = leftRight[i1][x] + state[i1 + 1][x];
                    leftRightK[i1 + 1][x] = 0;
                }
                int plus_sum = 0;
                for (int i2 = 1; i2 <= plus; i2++) {
                    plus_sum += state[i1 + 1][x + i2];
                    if (leftRight[i1][x] + plus_sum > leftRight[i1 + 1][x + i2]) {
                        leftRight[i1 + 1][x + i2] = leftRight[i1][x] + plus_sum;
                        leftRightK[i1 + 1][x + i2] = i2;
                    }
                }
            }
        }
        // Same search from column w leftward into leftRight1 and leftRightK1, so the two halves
        // meet at any cell.
        for (int i1 = w; i1 > 1; i1--) {
            for (x = 1; x <= h; x++) {
                if (leftRight1[i1][x] + state[i1 - 1][x] > leftRight1[i1 - 1][x]) {
                    leftRight1[i1 - 1][x] = leftRight1[i1][x] + state[i1 - 1][x];
                    leftRightK1[i1 - 1][x] = 0;
                }
                int plus_sum = 0;
                for (int i2 = 1; i2 <= plus; i2++) {
                    plus_sum += state[i1 - 1][x + i2];
                    if (leftRight1[i1][x] + plus_sum > leftRight1[i1 - 1][x + i2]) {
                        leftRight1[i1 - 1][x + i2] = leftRight1[i1][x] + plus_sum;
                        leftRightK1[i1 - 1][x + i2] = i2;
                    }
                }
            }
        }

        // Both sums count the meeting cell, so it is subtracted once: 5 from the left and 4 from
        // the right through an edge cell give 8.
        int max = 0;
        for (int i1 = 1; i1 <= w; i1++) {
            for (x = 1; x <= h; x++) {
                if (leftRight[i1][x] + leftRight1[i1][x] - (state[i1][x] == 1 ? 1 : 0) > max) {
                    max = leftRight[i1][x] + leftRight1[i1][x] - (state[i1][x] == 1 ? 1 : 0);
                    // Backtracking runs at each new maximum; rows fall on both sides of the
                    // meeting cell, so the line bulges toward the searched side. The strict test
                    // keeps the first best cell.
                    paths[i1] = x;
                    for (int i2 = i1 - 1; i2 >= 1; i2--) {
                        paths[i2] = paths[i2 + 1] - leftRightK[i2 + 1][paths[i2 + 1]];
                    }
                    for (int i2 = i1 + 1; i2 <= w; i2++) {
                        paths[i2] = paths[i2 - 1] - leftRightK1[i2 - 1][paths[i2 - 1]];
                    }
                }
            }
        }

        // Undoes the Head flip so rows are again real rows.
        if (type == Type_Head) {
            for (x = 1; x <= w; x++) {
                paths[x] = h - paths[x] + 1;
            }
        }
        // Marks [row][column] and fills the vertical gap so neighboring columns touch. With no
        // edge cell every path stays 0, or h + 1 after the Head flip, which falls outside the rows
        // copied back, leaving an empty grid.
        y = paths[1];
        resultData[y][1] = 1;
        for (x = 2; x <= w; x++) {
            resultData[y][x] = 1;
            for (; y < paths[x]; y++) {
                resultData[y + 1][x] = 1;
            }
            while (y > paths[x]) {
                y--;
                resultData[y][x] = 1;
            }
        }

        return resultData;
    }
}
