package cn.alrolix.driver.mine.view;

/**
 * 分组列表的父项
 */
public class BaseParent {
}
