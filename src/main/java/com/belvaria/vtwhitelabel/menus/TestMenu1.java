/*
 * Menu item whose execute action only prints a fixed tester line to standard output.
 */
package com.belvaria.vtwhitelabel.menus;

import com.belvaria.vtappengine.menu.BaseMenuItem;

public class TestMenu1 extends BaseMenuItem {
    public TestMenu1(String title, String id) {
        super(title, id);
    }

    @Override
    public void execute() {
        System.out.println("TESTER: EXECUTING TEST MENU 1");
    }
}
