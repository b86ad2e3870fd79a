/*
 * Holds fixed colour palettes, stored by component in parallel lists of red, green and blue int
 * arrays, all filled by the constructor. Palette n is made of the nth array from each of its three
 * lists, and entry k of those arrays is colour k. There are six primary palettes of ten colours
 * and eight chart palettes of six entries. Each set has its own getters, indexed by palette.
 */
package com.bralador.pqbos.chart.data;

import java.util.ArrayList;

public class ColorManager {
    /**
     * The red, green and blue lists must stay in step: the same list index in all three forms one
     * palette.
     */
    protected ArrayList<int []> m_alPrimRed;
    protected ArrayList<int []> m_alPrimGreen;
    protected ArrayList<int []> m_alPrimBlue;
    
    /**
     * Chart palettes use the same layout but hold six entries per array, not ten.
     */
    protected ArrayList<int []> m_alChartRed;
    protected ArrayList<int []> m_alChartGreen;
    protected ArrayList<int []> m_alChartBlue;
    
    /**
     * Default constructor
     */
    public ColorManager() {
    	// The lists must exist before initPrimColor and initChartColor run, because both only
    	// append to them.
    	m_alPrimRed = new ArrayList<int []>();
    	m_alPrimGreen = new ArrayList<int []>();
    	m_alPrimBlue = new ArrayList<int []>();
    	
    	m_alChartRed = new ArrayList<int []>();
    	m_alChartGreen = new ArrayList<int []>();
    	m_alChartBlue = new ArrayList<int []>();
    	
        // The insertion order below sets the palette indices the getters use.
        initPrimColor();
        initChartColor();
    }
    
    /**
     * Primary color palettes (red, green, blue per palette)
     */
    private void initPrimColor() {
        // Primary palette 0. For example, its first colour is (153, 204, 51), read from element 0
        // of each of these three arrays.
        m_alPrimRed.add(new int[] {153,204,204,204,102,51,255,255,233,0});
        m_alPrimGreen.add(new int[] {204,153,51,51,51,102,153,204,255,255});
        m_alPrimBlue.add(new int[] {51,51,51,204,204,204,0,0,0,190});
 
        m_alPrimRed.add(new int[] {255,255,204,102,51,51,153,204,204,204});
        m_alPrimGreen.add(new int[] {153,204,204,204,204,153,204,153,51,51});
        m_alPrimBlue.add(new int[] {0,0,51,51,204,204,51,51,51,204});
 
        m_alPrimRed.add(new int[] {0,178,204,153,255,0,233,182,130,51});
        m_alPrimGreen.add(new int[] {128,204,51,204,186,153,255,255,204,204});
        m_alPrimBlue.add(new int[] {128,51,51,255,0,255,0,0,51,51});
 
        // In palette 3 the red, green and blue values are equal at every position, so it runs
        // through grey shades from light to dark.
        m_alPrimRed.add(new int[] {233,211,205,183,156,140,123,100,88,46}); 
        m_alPrimGreen.add(new int[] {233,211,205,183,156,140,123,100,88,46});
        m_alPrimBlue.add(new int[] {233,211,205,183,156,140,123,100,88,46});
 
        m_alPrimRed.add(new int[] {0,204,204,63,255,0,233,182,130,51});
        m_alPrimGreen.add(new int[] {128,130,51,158,20,255,255,255,204,204});
        m_alPrimBlue.add(new int[] {44,51,150,255,0,190,0,0,51,51});
 
        m_alPrimRed.add(new int[] {233,182,130,51,51,51,0,204,204,63});
        m_alPrimGreen.add(new int[] {255,255,204,204,130,79,128,130,51,158});
        m_alPrimBlue.add(new int[] {0,0,51,51,74,204,44,51,150,255});
    }
    
    /**
     * Chart color palettes (red, green, blue per palette)
     */
    private void initChartColor() {
        // Chart palette 0. Any new palette must be added to all three lists together, or the
        // indices drift apart.
        m_alChartRed.add(new int[] {255,51,102,102,102,204});
        m_alChartGreen.add(new int[] {255,51,102,102,102,204});
        m_alChartBlue.add(new int[] {255,0,102,102,102,204});

        m_alChartRed.add(new int[] {225,51,102,102,102,255});
        m_alChartGreen.add(new int[] {225,51,102,102,102,255});
        m_alChartBlue.add(new int[] {225,51,102,102,102,255});
        
        m_alChartRed.add(new int[] {0,255,207,207,255,70});
        m_alChartGreen.add(new int[] {0,255,207,207,255,70});
        m_alChartBlue.add(new int[] {0,255,207,207,255,70});
        
        m_alChartRed.add(new int[] {255,51,102,102,51,215});
        m_alChartGreen.add(new int[] {255,102,153,102,51,242});
        m_alChartBlue.add(new int[] {255,51,51,102,51,187});
        
        m_alChartRed.add(new int[] {255,255,255,102,51,255});
        m_alChartGreen.add(new int[] {255,51,102,102,51,204});
        m_alChartBlue.add(new int[] {255,0,0,102,51,153});

        m_alChartRed.add(new int[] {255,7,51,102,51,176});
        m_alChartGreen.add(new int[] {255,124,153,102,51,227});
        m_alChartBlue.add(new int[] {255,191,204,102,51,227});

        m_alChartRed.add(new int[] {131,255,255,255,255,158});
        m_alChartGreen.add(new int[] {131,255,255,255,255,158});
        m_alChartBlue.add(new int[] {131,255,255,255,255,158});
        
        m_alChartRed.add(new int[] {174,25,255,255,102,205});
        m_alChartGreen.add(new int[] {174,25,255,255,102,205});
        m_alChartBlue.add(new int[] {174,25,255,255,102,205});
    }
    
    /**
     * Valid indices are 0 to 5, and anything else throws IndexOutOfBoundsException. The stored
     * array itself is returned, so writing to it changes this instance's palette.
     */
    public int[] getRedArray(int nIndex) {
        return m_alPrimRed.get(nIndex);
    }
    
    public int[] getGreenArray(int nIndex) {
        return m_alPrimGreen.get(nIndex);
    }
    
    public int[] getBlueArray(int nIndex) {
        return m_alPrimBlue.get(nIndex);
    }
    
    /**
     * Valid indices are 0 to 7. As with the primary getters, the stored array is returned.
     */
    public int[] getChartRedArray(int nIndex) {
        return m_alChartRed.get(nIndex);
    }
    
    public int[] getChartGreenArray(int nIndex) {
        return m_alChartGreen.get(nIndex);
    }
    
    public int[] getChartBlueArray(int nIndex) {
        return m_alChartBlue.get(nIndex);
    }
}
