package com.example.smartcc_119.model;

/**
 * 资讯列表项（旧接口），字段同 NewsModel
 */
public class NewsItem extends NewsModel {
}
