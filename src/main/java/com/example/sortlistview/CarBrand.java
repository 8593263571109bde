/*
 * Holds one brand's name and icon text; the constructor sets both, the setters replace them, and
 * only the name can be read back, which is what the sorting and row display use.
 */
package com.example.sortlistview;

/**
 * 车辆品牌：名称和图标
 */
public class CarBrand {

    private String brandName;
    private String brandIcon;

    public CarBrand(String brandName, String brandIcon) {
        this.brandName = brandName;
        this.brandIcon = brandIcon;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }
}
